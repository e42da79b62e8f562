/*
 * Immutable holder: the title and icon are fixed by the constructor, and PopMenu leaves out the
 * text view when the title is null or empty.
 */
package com.day.likecrm.main.animation;

import android.graphics.drawable.Drawable;

/**
 * One entry of a PopMenu or PopMenuTwo: its title (may be empty) and icon.
 */
public class PopMenuItem {
    private String title;
    private Drawable drawable;

    public PopMenuItem(String title, Drawable drawable) {
        this.title = title;
        this.drawable = drawable;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
