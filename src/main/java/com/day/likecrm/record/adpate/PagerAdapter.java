/*
 * Serves fragments to a ViewPager from a list given at construction: page n is fragments.get(n),
 * and a null list gives zero pages.
 */
package com.day.likecrm.record.adpate;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the statistics screens: one fragment a page, in list order.
 */
public class PagerAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference, not copied.
     */
    private List<Fragment> fragments;

    public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
