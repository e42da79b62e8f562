package com.day.likecrm.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.day.likecrm.common.entity.BaseDataEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础数据选择列表 (e.g. the product lines): one row per entry, showing its name.
 */
public class BaseDataListAdapter extends BaseAdapter {

	private Context context;
	private List<BaseDataEntity> locusList = new ArrayList<BaseDataEntity>();

	public BaseDataListAdapter(Context context) {
		this.context = context;
	}

	public void setLocusList(List<BaseDataEntity> locusList) {
		this.locusList = locusList;
	}

	@Override
	public int getCount() {
		return locusList == null ? 0 : locusList.size();
	}

	@Override
	public BaseDataEntity getItem(int position) {
		return locusList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getName());
		return convertView;
	}
}
