/*
 * Feeds a plain one-line list of contacts. setLocusList swaps in the caller's list, and each row
 * shows that Person's contactsName in the platform's simple_list_item_1 layout.
 */
package com.day.likecrm.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.day.likecrm.contacts.baen.Person;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图上客户的联系人选择列表: one row per contact, showing its name.
 */
public class CusMapAdpate extends BaseAdapter {

	private Context context;
	private List<Person> locusList = new ArrayList<Person>();

	public CusMapAdpate(Context context) {
		this.context = context;
	}

	public void setLocusList(List<Person> locusList) {
		// The given list itself is stored, so later changes to it show after notifyDataSetChanged;
		// null is allowed.
		this.locusList = locusList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so no position is asked for.
		return locusList == null ? 0 : locusList.size();
	}

	@Override
	public Person getItem(int position) {
		return locusList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when there is no recycled view to reuse.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getContactsName());
		return convertView;
	}
}
