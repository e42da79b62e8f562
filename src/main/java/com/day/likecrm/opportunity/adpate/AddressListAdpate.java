/*
 * Feeds a ListView of map search results. setLocusList swaps in the caller's list of maps, and
 * getView fills a row with the "company" and "address" values at that position. The row is either
 * reused or newly inflated from address_list_item. The "la" and "lo" keys are never read here;
 * getItem hands the whole map, with them, to the caller.
 */
package com.day.likecrm.opportunity.adpate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.day.likecrm.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The places found on the map search screen: each row a map with "company" (the place's name),
 * "address", "la" and "lo".
 */
public class AddressListAdpate extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> locusList;

	public AddressListAdpate(Context context) {
		this.context = context;
		this.locusList = new ArrayList<Map<String, String>>();
	}

	public void setLocusList(List<Map<String, String>> locusList) {
		// Null becomes an empty list, so getCount and getView never meet null. A non-null list is
		// kept by reference, not copied.
		this.locusList = locusList == null ? new ArrayList<Map<String, String>>() : locusList;
	}

	@Override
	public int getCount() {
		return locusList.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return locusList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it names the same row only while the list order stays.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A non-null convertView is an earlier row being reused, so both texts are set on
			// every call below, whichever branch ran.
			convertView = LayoutInflater.from(context).inflate(R.layout.address_list_item, parent, false);
		}
		Map<String, String> map = locusList.get(position);
		((TextView) convertView.findViewById(R.id.address_item_name)).setText(map.get("company"));
		((TextView) convertView.findViewById(R.id.address_item_address)).setText(map.get("address"));
		return convertView;
	}
}
