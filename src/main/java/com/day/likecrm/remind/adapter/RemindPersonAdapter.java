/*
 * Lets announcement readers reuse ReportPersonAdapter unchanged. Because ReadUserData extends
 * LogSendeeList, the list is copied into a new ArrayList of the parent type, and a null list is
 * passed on as null.
 */
package com.day.likecrm.remind.adapter;

import android.content.Context;

import com.day.likecrm.record.adpate.ReportPersonAdapter;
import com.day.likecrm.record.entity.LogSendeeList;
import com.day.likecrm.remind.bean.ReadUserData;

import java.util.ArrayList;
import java.util.List;

/**
 * The readers of an announcement in a grid: the sales log's reader grid over ReadUserData.
 */
public class RemindPersonAdapter extends ReportPersonAdapter {

    public RemindPersonAdapter(Context context, List<ReadUserData> list) {
        // The copy is needed because a List<ReadUserData> is not a List<LogSendeeList> in Java
        // generics. As a result, later changes to the caller's list do not reach the adapter.
        super(context, list == null ? null : new ArrayList<LogSendeeList>(list));
    }
}
