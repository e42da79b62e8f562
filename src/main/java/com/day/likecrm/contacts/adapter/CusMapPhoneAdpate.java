/*
 * Feeds a one-line list of phone choices from plain strings. setLocusList swaps in the caller's
 * list, and each row shows only the part of the entry before its first comma.
 */
package com.day.likecrm.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图上联系人的电话选择列表: each entry is "number,contactsId"; a row shows the number.
 */
public class CusMapPhoneAdpate extends BaseAdapter {

	private Context context;
	private List<String> locusList = new ArrayList<String>();

	public CusMapPhoneAdpate(Context context) {
		this.context = context;
	}

	public void setLocusList(List<String> locusList) {
		// The given list itself is stored; null is allowed and counts as empty.
		this.locusList = locusList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return locusList == null ? 0 : locusList.size();
	}

	@Override
	public String getItem(int position) {
		return locusList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).split(",")[0]);
		return convertView;
	}
}
