/*
 * Builds its view tree in code on the first show() and reuses it afterwards. The tree is a
 * translucent white FrameLayout over the activity's content, holding a vertical stack of weighted
 * rows and a close button centred at the bottom. show() attaches the layer and animates each item
 * up into place; hide() detaches it. An item click runs hide() and then onItemClick, which
 * PopMenuTwo overrides to call its own listener type. Instances come from Builder, which sets the
 * listener field directly.
 */
package com.day.likecrm.main.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The "+" menu: a layer laid over the activity's content with its items in a grid (icon above
 * title, at most four a row) that slide up into place, and a close button at the bottom. Tapping
 * an item closes the menu and hands the item's index to the listener; tapping the close button or
 * the background only closes it.
 */
public class PopMenu {
    private static final int MAX_COLUMNS = 4;

    private final Activity mActivity;
    private final List<PopMenuItem> mItems;
    private final int mVerticalPadding;
    private PopMenuItemListener mListener;
    /**
     * This value is read only while the layer is built, as are mMarginTopRemainSpace and
     * mCloseButtomResourceid, so their setters take effect only before the first show().
     */
    private int mCloseMenuMarginbottom = 15;
    private float mMarginTopRemainSpace = 1.5f;
    private int mCloseButtomResourceid;
    private FrameLayout mLayer;
    private final List<View> mItemViews = new ArrayList<>();
    private boolean mShowing;

    /**
     * items is kept as passed, not copied, so this menu shares the Builder's list.
     */
    protected PopMenu(Activity activity, List<PopMenuItem> items, int verticalPadding) {
        mActivity = activity;
        mItems = items;
        mVerticalPadding = verticalPadding;
    }

    /** Space under the close button, in dp. */
    public void setmCloseMenuMarginbottom(int closeMenuMarginbottom) {
        mCloseMenuMarginbottom = closeMenuMarginbottom;
    }

    /** The grid starts at the screen height divided by this value. */
    public void setmMarginTopRemainSpace(float marginTopRemainSpace) {
        mMarginTopRemainSpace = marginTopRemainSpace;
    }

    public void setmCloseButtomResourceid(int closeButtomResourceid) {
        mCloseButtomResourceid = closeButtomResourceid;
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void show() {
        if (mShowing) {
            return;
        }
        // The layer is built only once, and later shows reattach the same views, so items or
        // styling changed after the first show are not picked up.
        if (mLayer == null) {
            mLayer = buildLayer();
        }
        ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        // Added last with MATCH_PARENT under android.R.id.content, so the layer covers the whole
        // content area above the activity's own views.
        content.addView(mLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mShowing = true;
        // Start offset for the slide-up: on a 1920 px tall screen, each item starts 640 px below
        // its place and overshoots slightly before settling.
        int distance = mActivity.getResources().getDisplayMetrics().heightPixels / 3;
        for (int i = 0; i < mItemViews.size(); i++) {
            View item = mItemViews.get(i);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(item, "translationY", distance, 0),
                    ObjectAnimator.ofFloat(item, "alpha", 0f, 1f));
            set.setInterpolator(new OvershootInterpolator());
            set.setDuration(300);
            // A 25 ms stagger per item: the fourth item (i = 3) starts 75 ms after the first.
            set.setStartDelay(i * 25L);
            set.start();
        }
    }

    private void hide() {
        if (mShowing) {
            ((ViewGroup) mLayer.getParent()).removeView(mLayer);
            mShowing = false;
        }
    }

    /** Called with the index of the tapped item after the menu has closed. */
    protected void onItemClick(int index) {
        if (mListener != null) {
            mListener.onItemClick(this, index);
        }
    }

    private int dp(float value) {
        // Converts dp to pixels and truncates the result: 15 dp at density 1.5 gives 22.5, so 22
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mActivity.getResources().getDisplayMetrics());
    }

    private FrameLayout buildLayer() {
        FrameLayout layer = new FrameLayout(mActivity);
        layer.setBackgroundColor(Color.argb(240, 255, 255, 255));
        // The layer is clickable so that taps on empty space close the menu and never reach the
        // activity's views underneath.
        layer.setClickable(true);
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        LinearLayout grid = new LinearLayout(mActivity);
        grid.setOrientation(LinearLayout.VERTICAL);
        // One item per column, up to four. Three items give 3 columns; six items give 4 columns in
        // two rows; an empty list gives 1 column and no rows, so row stays null.
        int columns = Math.min(MAX_COLUMNS, Math.max(1, mItems.size()));
        LinearLayout row = null;
        for (int i = 0; i < mItems.size(); i++) {
            if (i % columns == 0) {
                row = new LinearLayout(mActivity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                // Half the padding goes above each row and half below, so two rows are separated
                // by the full verticalPadding in dp.
                row.setPadding(0, dp(mVerticalPadding) / 2, 0, dp(mVerticalPadding) / 2);
                grid.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            View item = buildItem(mItems.get(i), i);
            mItemViews.add(item);
            row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // The last row keeps the grid's column width.
        while (row != null && row.getChildCount() < columns) {
            // With six items, the second row gets two empty spacers, so its two items stay a
            // quarter of the width each.
            row.addView(new View(mActivity), new LinearLayout.LayoutParams(0, 1, 1));
        }
        FrameLayout.LayoutParams gridParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The screen height is divided by the factor: the default 1.5 on a 1920 px screen puts the
        // grid's top 1280 px down, in the lower third.
        gridParams.topMargin = (int) (mActivity.getResources().getDisplayMetrics().heightPixels
                / mMarginTopRemainSpace);
        layer.addView(grid, gridParams);

        ImageView close = new ImageView(mActivity);
        if (mCloseButtomResourceid != 0) {
            close.setImageResource(mCloseButtomResourceid);
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(dp(40), dp(40),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        closeParams.bottomMargin = dp(mCloseMenuMarginbottom);
        layer.addView(close, closeParams);
        return layer;
    }

    private View buildItem(PopMenuItem menuItem, final int index) {
        LinearLayout item = new LinearLayout(mActivity);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView icon = new ImageView(mActivity);
        icon.setImageDrawable(menuItem.getDrawable());
        item.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
        if (!TextUtils.isEmpty(menuItem.getTitle())) {
            TextView title = new TextView(mActivity);
            title.setText(menuItem.getTitle());
            title.setGravity(Gravity.CENTER);
            item.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu hides before notifying, so the listener sees isShowing() as false and
                // can open another menu, or this one, again.
                hide();
                onItemClick(index);
            }
        });
        return item;
    }

    public static class Builder {
        private Activity activity;
        private final List<PopMenuItem> items = new ArrayList<>();
        private PopMenuItemListener listener;
        private int verticalPadding = 15;

        /**
         * Must be called before build, because the menu uses this activity for its content view,
         * its resources and every view it creates.
         */
        public Builder attachToActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder addMenuItem(PopMenuItem item) {
            items.add(item);
            return this;
        }

        public Builder setOnItemClickListener(PopMenuItemListener listener) {
            this.listener = listener;
            return this;
        }

        /** Space between the rows, in dp. */
        public Builder verticalPadding(int padding) {
            verticalPadding = padding;
            return this;
        }

        /**
         * Nothing visible is created yet; the view tree is built on the first show().
         */
        public PopMenu build() {
            PopMenu menu = new PopMenu(activity, items, verticalPadding);
            menu.mListener = listener;
            return menu;
        }
    }
}
