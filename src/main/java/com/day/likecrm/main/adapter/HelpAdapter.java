/*
 * Binds a list of help entries to Android's two-line list row: the title goes on the first line
 * and the date part of the update time on the second. Rows are recycled through convertView, and
 * the list passed to the constructor is read directly rather than copied.
 */
package com.day.likecrm.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.day.likecrm.main.entity.HelpMessageEntity;

import java.util.List;

/**
 * The use-help list: each row shows an entry's title and its update date.
 */
public class HelpAdapter extends BaseAdapter {
    private Context context;
    private List<HelpMessageEntity> datas;

    public HelpAdapter(Context context, List<HelpMessageEntity> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list never asks getView or getItem, which don't
        // check for null, for a row.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        HelpMessageEntity entity = datas.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(entity.getUsehelpTitle());
        String time = entity.getUsehelpUpdatetime();
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(time == null ? "" : time.split(" ")[0]);
        return convertView;
    }
}
