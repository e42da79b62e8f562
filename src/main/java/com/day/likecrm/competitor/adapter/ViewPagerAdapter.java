/*
 * Feeds a fixed list of fragments and tab titles to a ViewPager. getCount and getItem both
 * tolerate a null fragment list.
 */
package com.day.likecrm.competitor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    private List <Fragment>fragmentList;
    private List <String>list_Title;
    public ViewPagerAdapter(FragmentManager fm,List <Fragment>fragmentList,List <String>list_Title) {
        super(fm);
        this.fragmentList=fragmentList;
        this.list_Title=list_Title;
    }
    @Override
    public Fragment getItem(int arg0) {
        return fragmentList != null && fragmentList.size() != 0 ? fragmentList.get(arg0) : null;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // Wraps the position around the titles, so with 3 titles position 4 gets the title at
        // index 1.
        return list_Title.get(position%list_Title.size());
    }
    @Override
    public int getCount() {
        // The page count follows the fragments only; the titles do not affect it.
        return fragmentList == null ? 0 :fragmentList.size();
    }

}
