/*
 * Feeds a ListView of SaleStageEntity rows, showing getStageName in the same
 * opportunity_stage_list_item layout the base data popup uses. The list is set through
 * setLocusList and read by getCount, getItem and getView. getView reuses convertView when the
 * ListView offers one and inflates a row only when it does not. Positions index straight into the
 * list, so one at or beyond its size makes List.get throw.
 */
package com.day.likecrm.opportunity.adpate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.entity.SaleStageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a sale stage popup (or of the losing reasons, or of other states carried as
 * SaleStageEntity): one stage name a row.
 */
public class OpportunityStateListAdpate extends BaseAdapter {
	private Context context;
	private List<SaleStageEntity> locusList;

	public OpportunityStateListAdpate(Context context) {
		this.context = context;
		this.locusList = new ArrayList<SaleStageEntity>();
	}

	/**
	 * Takes the caller's list by reference (null counts as empty); call notifyDataSetChanged afterwards
	 * when the list is already shown.
	 */
	public void setLocusList(List<SaleStageEntity> locusList) {
		this.locusList = locusList == null ? new ArrayList<SaleStageEntity>() : locusList;
	}

	@Override
	public int getCount() {
		return locusList.size();
	}

	@Override
	public SaleStageEntity getItem(int position) {
		return locusList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, and hasStableIds is left at BaseAdapter's false.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with attachToRoot false gives the row the parent's layout params
			// while leaving it to the ListView to add the row.
			convertView = LayoutInflater.from(context).inflate(R.layout.opportunity_stage_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.stage_item_name)).setText(locusList.get(position).getStageName());
		return convertView;
	}
}
