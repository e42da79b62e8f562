/*
 * Adds nothing to record.adpate.PagerAdapter: the fragment list passed in is the page list, read
 * by position and counted as zero pages when null.
 */
package com.day.likecrm.product.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.day.likecrm.record.adpate.PagerAdapter;

import java.util.List;

/**
 * The detail screen's pages: one fragment a page, in list order (the same as {@link PagerAdapter}).
 */
public class ProductPagerAdapter extends PagerAdapter {

    public ProductPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
