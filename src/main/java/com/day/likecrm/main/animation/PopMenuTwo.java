/*
 * Reuses all of PopMenu's layout, animation and hide logic and replaces only the click callback.
 * onItemClick is overridden to call a PopMenuItemListenerTwo, and the Builder mirrors PopMenu's
 * builder with that listener type.
 */
package com.day.likecrm.main.animation;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The second-level menu (daily, weekly, monthly record): a PopMenu whose listener receives the
 * PopMenuTwo.
 */
public class PopMenuTwo extends PopMenu {
    /**
     * Separate from PopMenu's private listener, which stays null for this class, so only this
     * field is ever called.
     */
    private PopMenuItemListenerTwo mListener;

    /**
     * Private, so instances come only from this Builder.
     */
    private PopMenuTwo(Activity activity, List<PopMenuItem> items, int verticalPadding) {
        super(activity, items, verticalPadding);
    }

    @Override
    protected void onItemClick(int index) {
        if (mListener != null) {
            mListener.onItemClick(this, index);
        }
    }

    public static class Builder {
        private Activity activity;
        private final List<PopMenuItem> items = new ArrayList<>();
        private PopMenuItemListenerTwo listener;
        private int verticalPadding = 15;

        public Builder attachToActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder addMenuItem(PopMenuItem item) {
            items.add(item);
            return this;
        }

        public Builder setOnItemClickListener(PopMenuItemListenerTwo listener) {
            this.listener = listener;
            return this;
        }

        /** Space between the rows, in dp. */
        public Builder verticalPadding(int padding) {
            verticalPadding = padding;
            return this;
        }

        public PopMenuTwo build() {
            // The item list is shared and the defaults match PopMenu.Builder; attachToActivity
            // must be called before this.
            PopMenuTwo menu = new PopMenuTwo(activity, items, verticalPadding);
            menu.mListener = listener;
            return menu;
        }
    }
}
