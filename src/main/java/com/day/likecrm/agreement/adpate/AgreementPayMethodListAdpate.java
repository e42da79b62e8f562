/*
 * Feeds a list of PaymentMethodEntity items to a list view, one built-in single-line row per item
 * showing the item's name.
 */
package com.day.likecrm.agreement.adpate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.day.likecrm.common.base.PaymentMethodEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 付款方式/期数选择列表: one row per payment method (or period), showing its name.
 */
public class AgreementPayMethodListAdpate extends BaseAdapter {

	private Context context;
	/**
	 * Starts empty so counting works before setLocusList; it may later be replaced by null, which
	 * getCount treats as empty.
	 */
	private List<PaymentMethodEntity> locusList = new ArrayList<PaymentMethodEntity>();

	public AgreementPayMethodListAdpate(Context context) {
		this.context = context;
	}

	/**
	 * Only swaps the list; the caller must call notifyDataSetChanged for the view to redraw.
	 */
	public void setLocusList(List<PaymentMethodEntity> locusList) {
		this.locusList = locusList;
	}

	@Override
	public int getCount() {
		return locusList == null ? 0 : locusList.size();
	}

	@Override
	public PaymentMethodEntity getItem(int position) {
		return locusList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; only its text is reset below, from the built-in
		// layout's text1 view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getName());
		return convertView;
	}
}
