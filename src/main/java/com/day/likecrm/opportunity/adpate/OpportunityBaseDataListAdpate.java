/*
 * Feeds a ListView of BaseDataEntity choices, one name a row, in the opportunity_stage_list_item
 * layout and its stage_item_name text. setLocusList replaces the list, and getCount and getItem
 * read it. getView binds the name at each position to a reused or newly inflated row. getItem
 * returns the entity itself, so the caller gets all its fields, not just the name.
 */
package com.day.likecrm.opportunity.adpate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.entity.BaseDataEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a base data choice popup (sources, types, industries, levels, ...): one name a row.
 */
public class OpportunityBaseDataListAdpate extends BaseAdapter {
	private Context context;
	private List<BaseDataEntity> locusList;

	public OpportunityBaseDataListAdpate(Context context) {
		this.context = context;
		this.locusList = new ArrayList<BaseDataEntity>();
	}

	/**
	 * Takes the caller's list by reference (null counts as empty); call notifyDataSetChanged afterwards
	 * when the list is already shown.
	 */
	public void setLocusList(List<BaseDataEntity> locusList) {
		this.locusList = locusList == null ? new ArrayList<BaseDataEntity>() : locusList;
	}

	@Override
	public int getCount() {
		return locusList.size();
	}

	@Override
	public BaseDataEntity getItem(int position) {
		return locusList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it matches a row only while the list order holds.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflation happens only when no row is offered for reuse. A reused row's old text is
			// overwritten below, so nothing carries over between positions.
			convertView = LayoutInflater.from(context).inflate(R.layout.opportunity_stage_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.stage_item_name)).setText(locusList.get(position).getName());
		return convertView;
	}
}
