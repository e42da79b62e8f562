/*
 * Shows a list of CityEntity rows in a list view, one platform simple_list_item_1 row each, with
 * the city name in text1. The adapter stores the caller's list reference, so edits to it appear
 * after notifyDataSetChanged.
 */
package com.day.likecrm.opensea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.day.likecrm.opensea.entity.CityEntity;

import java.util.List;

/**
 * The city names of the area picker, one a row.
 */
public class CityAdapter extends BaseAdapter {
    private Context context;
    private List<CityEntity> list;

    public CityAdapter(Context context, List<CityEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list view asks for no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public CityEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is nothing to recycle; the text is always reset because a
        // reused row still shows its old city.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position).getCity());
        return convertView;
    }
}
