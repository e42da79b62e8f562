/*
 * Backs a ViewPager with a fixed array of views. instantiateItem adds the view at a position to
 * the container and returns that same view as the page key, isViewFromObject matches by identity,
 * and destroyItem removes the view again. The caller owns the views, and they are reused rather
 * than inflated per page.
 */
package com.day.likecrm.salesplan.adpate;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages of the circular progress bar (CircularBarPager): the given views, one a page.
 */
public class DemoPagerAdapter extends PagerAdapter {

    private final Context context;
    private final View[] views;

    public DemoPagerAdapter(Context context, View[] views) {
        this.context = context;
        this.views = views;
    }

    @Override
    public int getCount() {
        // A null array gives zero pages instead of a NullPointerException.
        return views == null ? 0 : views.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views[position];
        // the same views are handed to each new adapter of the pager
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Adding a view that still has a parent throws IllegalStateException, which is why it is
        // detached first.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view only from the container; the array keeps it, so the page can be added
        // again later.
        container.removeView((View) object);
    }
}
