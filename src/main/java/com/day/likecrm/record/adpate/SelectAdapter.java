/*
 * Adds nothing to SelectTimeAdapter: the constructor passes the context and strings through, and
 * every row comes from the superclass.
 */
package com.day.likecrm.record.adpate;

import android.content.Context;

import com.day.likecrm.view.SelectTimeAdapter;

/**
 * The choices of a filter's pop-up list, one text a row: the list that view.SelectTimeAdapter
 * already shows, under the name the filter screens use.
 */
public class SelectAdapter extends SelectTimeAdapter {

    public SelectAdapter(Context context, String[] strings) {
        super(context, strings);
    }
}
