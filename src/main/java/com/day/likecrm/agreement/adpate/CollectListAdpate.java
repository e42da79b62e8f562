/*
 * Renders a contract's receiving plan, one row per ReceivingPlan, showing the plan date and
 * period, the planned and received amounts, and a payment status. The status string is shown as
 * given and also chooses the row's text colours. Rows are supplied through setLocusList and
 * removed with removeItem, which refreshes the list.
 */
package com.day.likecrm.agreement.adpate;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.agreement.entity.ReceivingPlan;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.util.LikeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CollectListAdpate extends BaseAdapter {
	private List<ReceivingPlan> locusList;
	private Context context;

	private int clickIndex = 0;

	public CollectListAdpate(Context context) {
		this.context = context;
		locusList = new ArrayList<ReceivingPlan>();
	}

	public List<ReceivingPlan> getCollectLocusList() {
		return locusList;
	}

	public void setLocusList(List<ReceivingPlan> locusList) {
		this.locusList = locusList;
	}

	public void removeItem(int position) {
		locusList.remove(position);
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
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child views are looked up once per inflated row and kept in the tag for reuse.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.collect_list_item, null);
			viewHolder.dateTV = (TextView) convertView
					.findViewById(R.id.collect_list_item_date);
			viewHolder.amountTV = (TextView) convertView
					.findViewById(R.id.collect_list_item_amount);
			viewHolder.receivingAmountTV = (TextView) convertView
					.findViewById(R.id.collect_list_item_receivingAmount);
			viewHolder.statusTV = (TextView) convertView
					.findViewById(R.id.collect_list_item_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ReceivingPlan locus = locusList.get(position);
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		viewHolder.statusTV.setText(locus.getStatus());
		// The date is parsed by StringUtil.strDate, formatted as year-month-day and followed by
		// the period in brackets.
		viewHolder.dateTV.setText(format.format(StringUtil.strDate(locus
				.getPlanDate()))
				+ "(" + locus.getPeriodStr() + ")");
		// Both amounts are passed to LikeUtils.convertMoney as the stored strings.
		viewHolder.amountTV
				.setText(LikeUtils.convertMoney(locus.getPlanAmount()));
		viewHolder.receivingAmountTV.setText(LikeUtils.convertMoney(locus
				.getReceivingAmount()));

		// A status equal to the paid label greys out all four fields; the unpaid label makes the
		// status and both amounts orange with a dark date. Any other status text leaves the
		// colours that the reused view already had.
		if (locus.getStatus().equals("已付清")) {
			viewHolder.statusTV.setTextColor(Color.parseColor("#999999"));
			viewHolder.dateTV.setTextColor(Color.parseColor("#999999"));
			viewHolder.amountTV.setTextColor(Color.parseColor("#999999"));
			viewHolder.receivingAmountTV.setTextColor(Color
					.parseColor("#999999"));
		} else if (locus.getStatus().equals("未付清")) {
			viewHolder.statusTV.setTextColor(Color.parseColor("#FE852D"));
			viewHolder.dateTV.setTextColor(Color.parseColor("#373737"));
			viewHolder.amountTV.setTextColor(Color.parseColor("#FE852D"));
			viewHolder.receivingAmountTV.setTextColor(Color
					.parseColor("#FE852D"));
		}

		return convertView;
	}

	private static class ViewHolder {
		TextView dateTV;
		TextView amountTV;
		TextView statusTV;
		TextView receivingAmountTV;
	}

}
