/*
 * Groups one header text with its rows and indexes them as one flat list, the header first.
 */
package com.day.likecrm.messagecenter.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of the message centre's lists: its header text and its rows. The header counts as the
 * first item, so getItem(0) is the header text and getItem(i) the row i - 1.
 */
public class MessageBean {
    private String mCategoryName;
    /**
     * Created empty, so a day with no rows still has a count of 1, its header.
     */
    private List<CompanynoticeBean> mCategoryItem = new ArrayList<CompanynoticeBean>();

    public String getmCategoryName() {
        return mCategoryName;
    }

    public void setmCategoryName(String mCategoryName) {
        this.mCategoryName = mCategoryName;
    }

    public void addItem(CompanynoticeBean item) {
        mCategoryItem.add(item);
    }

    /** The rows and the header. */
    public int getItemCount() {
        return mCategoryItem.size() + 1;
    }

    public Object getItem(int position) {
        if (position == 0) {
            return mCategoryName;
        }
        // Example: two rows give a count of 3; getItem(2) returns the row at index 1. A position
        // past the count throws from the list.
        return mCategoryItem.get(position - 1);
    }
}
