/*
 * Shows one row per BillboardContract in a ListView, filling the amount, title and customer-name
 * fields of listview_contract_item. setList replaces the backing list and invalidates the view.
 * getView reuses rows through a holder kept in the view's tag, so findViewById runs once per
 * inflated row.
 */
package com.day.likecrm.spectaculars.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.spectaculars.bean.BillboardContract;
import com.day.likecrm.util.LikeUtils;

import java.util.List;

/*
 * 成交机会适配器
 */

public class CantractAdapter extends BaseAdapter {

	/**
	 * May be null; getCount then reports zero rows.
	 */
	private List<BillboardContract> list;

	private LayoutInflater inflater;

	public CantractAdapter(List<BillboardContract> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<BillboardContract> list) {
		this.list = list;
		// Invalidating, rather than only notifying a change, tells the list view that the old data
		// set is gone, so it rebuilds its rows.
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HodlerView hodlerView = null;
		if (convertView == null) {
			hodlerView = new HodlerView();
			convertView = inflater.inflate(R.layout.listview_contract_item,
					null);
			hodlerView.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			hodlerView.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			hodlerView.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);

			convertView.setTag(hodlerView);
		} else {
			hodlerView = (HodlerView) convertView.getTag();
		}
		// Appending "" below turns each field into a string first, so a null title or name shows
		// as the text null. The amount string is parsed back with Double.valueOf before
		// LikeUtils.convert formats it.
		BillboardContract data = list.get(position);
		if (!TextUtils.isEmpty(data.contractAmount + ""))
			hodlerView.tv_money.setText(LikeUtils.convert(Double
					.valueOf(data.contractAmount + "")));
		else
			hodlerView.tv_money.setText("0元");
		hodlerView.tv_time.setText(data.contractTitle + "");
		hodlerView.tv_name.setText(data.customName + "");
		return convertView;
	}

	class HodlerView {
		TextView tv_money;
		TextView tv_time;
		TextView tv_name;
	}

}
