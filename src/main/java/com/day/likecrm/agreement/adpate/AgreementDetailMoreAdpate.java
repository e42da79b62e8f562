/*
 * Renders a contract's receiving records, one row per ReceivingEntity, showing the date, payment
 * method, amount, employee and an approval label. Callers fill the list through setLocusList and
 * can drop a row with removeItem, which also refreshes the view.
 */
package com.day.likecrm.agreement.adpate;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.agreement.entity.ReceivingEntity;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.util.LikeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AgreementDetailMoreAdpate extends BaseAdapter {
	private List<ReceivingEntity> locusList;
	private Context context;

	private int clickIndex = 0;

	public AgreementDetailMoreAdpate(Context context) {
		this.context = context;
		locusList = new ArrayList<ReceivingEntity>();
	}

	public List<ReceivingEntity> getChanceLocusList() {
		return locusList;
	}

	public void setLocusList(List<ReceivingEntity> locusList) {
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
	public ReceivingEntity getItem(int position) {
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
		// Child views are inflated and cached once per row; recycled rows take the holder back
		// from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.agreement_detail_more_item, null);
			viewHolder.yearTV = (TextView) convertView
					.findViewById(R.id.detail_more_yearTV);
			viewHolder.payMethod = (TextView) convertView
					.findViewById(R.id.tv_payMethod);
			viewHolder.periodStr = (TextView) convertView
					.findViewById(R.id.tv_periodStr);
			viewHolder.amount = (TextView) convertView
					.findViewById(R.id.tv_amount);
			viewHolder.empName = (TextView) convertView
					.findViewById(R.id.tv_emp_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ReceivingEntity locus = locusList.get(position);
		// StringUtil.strDate turns the stored date string into a Date, which is printed in a
		// year-month-day pattern with Chinese unit characters.
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		viewHolder.yearTV.setText(format.format(StringUtil.strDate(locus
				.getReceivingDate())));
		viewHolder.empName.setText(locus.getEmpName());
		viewHolder.payMethod.setText(locus.getPaymentMethodDesc());
		// An empty amount string is shown as a converted zero; any other value must parse as a
		// double.
		if(!locus.getAmount().equals("")){
			viewHolder.amount.setText(LikeUtils.convert(Double.parseDouble(locus.getAmount())));
		}else {
			viewHolder.amount.setText(LikeUtils.convert(0d));
		}
		String status=locus.getStatus();
		// Status codes "0", "1" and "2" each pick one of three approval labels; an empty or null
		// status hides the label with GONE, so it takes no space.
		if(!TextUtils.isEmpty(status)){
			viewHolder.periodStr.setVisibility(View.VISIBLE);
			if(status.equals("0")){
				viewHolder.periodStr.setText("未通过");
			}else if (status.equals("1")) {
				viewHolder.periodStr.setText("已通过");
			}else if(status.equals("2")){
				viewHolder.periodStr.setText("审批中");
			}
		}else {
			viewHolder.periodStr.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	private static class ViewHolder {
		TextView yearTV;
		TextView payMethod;
		TextView amount;
		TextView periodStr;
		TextView empName;
	}

}
