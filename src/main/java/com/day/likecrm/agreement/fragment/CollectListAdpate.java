/*
 * Feeds a ListView with receiving-plan rows, each showing the plan date with its period in
 * parentheses, the receivable and received amounts, and a status. The list starts empty and is
 * either swapped whole by setLocusList or shrunk one row at a time by removeItem. Each row's view
 * is inflated once and then recycled through a ViewHolder kept in the view's tag.
 */
package com.day.likecrm.agreement.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.agreement.entity.ReceivingPlan;
import com.day.likecrm.common.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CollectListAdpate extends BaseAdapter {

	private Context context;
	private List<ReceivingPlan> locusList;
	
	private int clickIndex = 0;
	
	public CollectListAdpate(Context context) {
		this.context = context;
		this.locusList = new ArrayList<ReceivingPlan>();
	}
	
	public List<ReceivingPlan> getCollectLocusList(){
		return this.locusList;
	}

	/**
	 * Swaps the list reference itself, so later changes the caller makes to that list show up
	 * here; the view redraws only once notifyDataSetChanged is called.
	 */
	public void setLocusList(List<ReceivingPlan> locusList) {
		this.locusList = locusList;
	}
	
	/**
	 * The index must lie in 0..getCount()-1, or List.remove throws IndexOutOfBoundsException; the
	 * refresh call redraws the remaining rows.
	 */
	public void removeItem(int index){
		this.locusList.remove(index);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return locusList.size();
	}

	@Override
	public ReceivingPlan getItem(int position) {
		return locusList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The four lookups run only when a fresh row is inflated; a recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.collect_list_item, null);
			viewHolder.dateTV = (TextView) convertView.findViewById(R.id.collect_list_item_date);
			viewHolder.amountTV=(TextView)convertView.findViewById(R.id.collect_list_item_amount);
			viewHolder.receivingAmountTV = (TextView) convertView.findViewById(R.id.collect_list_item_receivingAmount);
			viewHolder.statusTV = (TextView) convertView.findViewById(R.id.collect_list_item_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ReceivingPlan locus = locusList.get(position);
		// The plan date string is parsed by StringUtil.strDate, then reformatted with year and
		// month unit characters, while the day carries no trailing unit.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd");
		viewHolder.dateTV.setText(sdf.format(StringUtil.strDate(locus.getPlanDate()))+"("+locus.getPeriodStr()+")");
		viewHolder.amountTV.setText("应收："+locus.getAmount());
		viewHolder.receivingAmountTV.setText("实收："+locus.getReceivingAmount());
		viewHolder.statusTV.setText(locus.getStatus());
		return convertView;
	}

	private static class ViewHolder {
		TextView dateTV, amountTV, receivingAmountTV, statusTV;
	}

	
}
