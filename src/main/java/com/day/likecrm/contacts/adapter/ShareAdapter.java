/*
 * Lists shared contacts, with each row showing the contact name and at most the first 10
 * characters of the company. setDataList stores the list by reference and does not call
 * notifyDataSetChanged itself.
 */
package com.day.likecrm.contacts.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.contacts.baen.Person;

import java.util.List;

public class ShareAdapter extends BaseAdapter {
	private Activity activity;
	private List<Person> newsList;

	public ShareAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The list is held as given; a null list makes getCount return 0.
	 */
	public void setDataList(List<Person> result) {
		this.newsList = result;

	}

	public List<Person> getDataList() {
		return newsList;
	}

	@Override
	public int getCount() {
		return newsList == null ? 0 : newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.share_list_items, null);
			mHolder = new ViewHolder();
			mHolder.shar_title = (TextView) convertView
					.findViewById(R.id.shar_title);
			mHolder.shar_company = (TextView) convertView
					.findViewById(R.id.shar_company);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		Person mAllmsgBean = newsList.get(position);
		mHolder.shar_title.setText(mAllmsgBean.getContactsName());
		// show at most the first 10 characters of the company name
		String company = mAllmsgBean.getCompany();
		mHolder.shar_company.setText(company != null && company.length() > 10
				? company.substring(0, 10) : company);
		return convertView;
	}

	static class ViewHolder {
		TextView shar_title;
		TextView shar_company;
	}
}
