/*
 * ListView adapter over a list of contracts held by reference; it never copies the list, so
 * changes made by the owner show after notifyDataSetChanged. Rows reuse convertView with a tag
 * holder, so each row's three text views are looked up only once.
 */
package com.day.likecrm.spectaculars.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.spectaculars.bean.BillboardContract;
import com.day.likecrm.util.LikeUtils;

import java.util.List;

/**
 * 待收回款列表: one row per contract with its outstanding amount, title and customer. getItem
 * gives the contract itself, which RecycleMoneyActivity opens on a tap.
 */
public class RecycleMoneyAdapter extends BaseAdapter {

	private List<BillboardContract> list;
	private LayoutInflater inflater;

	public RecycleMoneyAdapter(Context context, List<BillboardContract> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn for it.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HodlerView hodlerView;
		if (convertView == null) {
			hodlerView = new HodlerView();
			// Inflated with a null parent, so the layout params of the row's root in the XML are
			// not applied.
			convertView = inflater.inflate(R.layout.listview_contract_item, null);
			hodlerView.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			hodlerView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			hodlerView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(hodlerView);
		} else {
			hodlerView = (HodlerView) convertView.getTag();
		}
		BillboardContract data = list.get(position);
		// A null amount shows "0元"; otherwise LikeUtils.convert formats the double value.
		hodlerView.tv_money.setText(data.amount != null ? LikeUtils.convert(data.amount.doubleValue()) : "0元");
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
