/*
 * Backs a sticky-header list of contacts to sync. Each row shows a name, a check box mirroring
 * isSelect, and a status label that is visible only when getStatus equals "1". Headers group rows
 * by the first char of getFirstLetter, with "#" used when it is empty. getView looks up its views
 * on every bind and sets a fresh ViewHolder tag, whose public cb field exposes that row's
 * CheckBox.
 */
package com.day.likecrm.contacts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.contacts.baen.Person;
import com.day.likecrm.view.stickyList.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class SynContatctsAdapter extends BaseAdapter implements
		StickyListHeadersAdapter {

	private Context context;

	private List<Person> persons;

	public SynContatctsAdapter(Context context) {
		super();
		this.context = context;
		persons = new ArrayList<Person>();
	}

	/**
	 * The list is kept by reference and the list view is notified right away.
	 */
	public void setValue(List<Person> data) {
		persons = data;
		notifyDataSetChanged();
	}

	public List<Person> getValue() {
		return persons;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		ViewHeaderHolder mHolder = null;
		if (convertView == null) {
			mHolder = new ViewHeaderHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.addresslist_headlist_item, null);
			mHolder.textviewheader = (TextView) convertView
					.findViewById(R.id.textviewheader);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHeaderHolder) convertView.getTag();
		}
		if (!TextUtils.isEmpty(persons.get(position).getFirstLetter())) {
			mHolder.textviewheader.setText(""
					+ persons.get(position).getFirstLetter().toCharArray()[0]);
		} else {
			mHolder.textviewheader.setText("#");
		}

		return convertView;
	}

	/**
	 * The id is the char code of the first letter, so 'B' gives 66, and all rows with an empty
	 * letter share the id of '#'.
	 */
	@Override
	public long getHeaderId(int position) {
		char headerChar;
		if (!TextUtils.isEmpty(persons.get(position).getFirstLetter())) {
			headerChar = persons.get(position).getFirstLetter().toCharArray()[0];
		} else {
			String sss = "#";
			headerChar = sss.toCharArray()[0];
		}
		return headerChar;
	}

	public class ViewHeaderHolder {
		TextView textviewheader;
	}

	@Override
	public int getCount() {
		return persons != null && persons.size() > 0 ? persons.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public static class ViewHolder {
		TextView tv;
		public CheckBox cb;
		TextView stateTV;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewGroup layout = null;
		if (convertView == null) {
			// Inflating against the parent with attach false lets the layout params apply without
			// adding the row twice.
			layout = (ViewGroup) LayoutInflater.from(context).inflate(
					R.layout.syncontatcts_listview_item, parent, false);
		} else {
			layout = (ViewGroup) convertView;
		}
		Person bean = persons.get(position);
		TextView tv = (TextView) layout.findViewById(R.id.item_tv);
		CheckBox cb = (CheckBox) layout.findViewById(R.id.item_cb);
		TextView stateTV = (TextView) layout.findViewById(R.id.item_stateTV);

		if (bean.isSelect()) {
			cb.setChecked(true);
		} else {
			cb.setChecked(false);
		}
		tv.setText(bean.getName());

		// The comparison is exact, so a status of null or anything other than "1" hides the label.
		if (bean.getStatus() != null && bean.getStatus().equals("1")) {
			stateTV.setVisibility(View.VISIBLE);
		} else {
			stateTV.setVisibility(View.GONE);
		}
		ViewHolder holder = new ViewHolder();
		holder.cb = cb;
		holder.tv = tv;
		holder.stateTV = stateTV;
		layout.setTag(holder);
		return layout;
	}

	/**
	 * The section is the char code of the first char of getSortletter, e.g. "B..." gives 66.
	 */
	public int getSectionForPosition(int position) {
		return persons.get(position).getSortletter().charAt(0);
	}

	/**
	 * Scans from the top and compares the upper-cased first sort char with the section code, so
	 * "b..." matches 66. It returns -1 when no row matches.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = persons.get(i).getSortletter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

}
