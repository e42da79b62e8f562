/*
 * Turns a list of SaleMoney records into list rows, each showing the record's date, its time of
 * day and a formatted amount with an optional remark. The list starts empty. setLocusList swaps in
 * the caller's list object, and getCount, getItem and getView all read that same object.
 * removeItem deletes by position and refreshes the view itself.
 */
package com.day.likecrm.opportunity.adpate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.entity.SaleMoney;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CollectListAdpate extends BaseAdapter{
	private Context context;
	private List<SaleMoney> locusList;
	private int clickIndex = 0;
	
	public CollectListAdpate(Context context) {
		this.context = context;
		this.locusList = new ArrayList<SaleMoney>();
	}	
	
	public List<SaleMoney> getCollectLocusList() {
		return locusList;
	}

	/**
	 * Keeps the given reference as is and does not call notifyDataSetChanged, so the caller must
	 * refresh after replacing the list.
	 */
	public void setLocusList(List<SaleMoney> locusList) {
		this.locusList = locusList;
	}	
	
	/**
	 * An index outside 0..size-1 makes List.remove throw before any refresh happens.
	 */
	public void removeItem(int index){
		locusList.remove(index);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return locusList.size();
	}

	@Override
	public SaleMoney getItem(int arg0) {
		return locusList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		// Returns 0 for every position, so row ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only a fresh row is inflated and gets its three TextViews cached in a tag. A recycled
		// row reuses the cached holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.collect_list_item, null);
			viewHolder.yearTV = (TextView)(convertView.findViewById(R.id.detail_more_yearTV));
			viewHolder.timeTV = (TextView)(convertView.findViewById(R.id.detail_more_time));
			viewHolder.contentTV = (TextView)(convertView.findViewById(R.id.detail_more_content));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}

		SaleMoney locus = locusList.get(position);
		// Both formats read the same getMoneyTime value, which is split into a year/month/day line
		// and an hour:minute line.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		viewHolder.yearTV.setText(sdf.format(locus.getMoneyTime()));
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
		viewHolder.timeTV.setText(sdf2.format(locus.getMoneyTime()));
		// The pattern groups thousands and keeps two decimals, so 1234.5 becomes "1,234.50" before
		// the 元 suffix is added.
		DecimalFormat nf=new DecimalFormat(",##0.00");
		String str = nf.format(locus.getMoney()) + "元";
		// The remark goes on a second line only when it is non-null and not empty.
		if (locus.getRemark() != null && !locus.getRemark().equals(""))
			str += "\n备注：" + locus.getRemark();
		viewHolder.contentTV.setText(str);
		return convertView;
	}

	private static class ViewHolder{
		TextView yearTV;
		TextView timeTV;
		TextView contentTV;
	}
}
