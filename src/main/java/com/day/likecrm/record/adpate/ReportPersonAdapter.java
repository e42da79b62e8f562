/*
 * Puts one LogSendeeList entry in each grid cell, showing only getPersonName; setList swaps in the
 * whole list and redraws.
 */
package com.day.likecrm.record.adpate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.record.entity.LogSendeeList;

import java.util.List;

/**
 * The readers (or non-readers) of a sales log in a grid: one name a cell.
 */
public class ReportPersonAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null, and getCount then reports zero.
     */
    private List<LogSendeeList> list;

    public ReportPersonAdapter(Context context, List<LogSendeeList> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the list rather than merging into it, so pass the complete new list.
     */
    public void setList(List<LogSendeeList> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public LogSendeeList getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled cell is reused, and only the name is set again.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_report_person, parent, false);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_name.setText(list.get(position).getPersonName());
        return convertView;
    }
}
