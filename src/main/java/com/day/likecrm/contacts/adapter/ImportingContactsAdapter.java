/*
 * Adapts a list of Person records for a sticky-header list that shows contacts for import. Each
 * row shows the name, a checkbox that follows the person's own select flag, and a state label
 * shown only when the status is "1". Rows are grouped under headers keyed by the first character
 * of each sort letter, with "#" for an empty one. A separate position-to-boolean map can be set to
 * one state for all rows, and the section methods map between letters and positions.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImportingContactsAdapter extends BaseAdapter implements StickyListHeadersAdapter{

	/**
	 * Keyed by row position, filled by configCheckMap and returned by getCheckMap; getView sets
	 * the checkbox from bean.isSelect, not from this map.
	 */
	private Map<Integer,Boolean> isCheckMap=new HashMap<Integer,Boolean>();
	private Context context;
	
	private ArrayList<Person> persons;
	public ImportingContactsAdapter(Context context){
		this.context=context;
	}
	/**
	 * Must be called before configCheckMap or the header methods, which read persons without a
	 * null check.
	 */
	public void setValue(ArrayList<Person> list){
		this.persons=list;
	}
	
	public List<Person> getList(){
		return this.persons;
	}
	/**
	 * 初始化map,全部设为指定的选择状态
	 * 
	 * @param boo
	 */
	public void configCheckMap(boolean boo) {
		// Covers positions 0 to size-1 only; entries left over from an earlier, longer list stay
		// in the map.
		for (int i = 0; i < persons.size(); i++) {
			isCheckMap.put(i, boo);
		}
	}
	
	@Override
	public int getCount() {
		return persons==null?0:persons.size();
	}

	@Override
	public Object getItem(int position) {
		return persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewGroup layout = null;

		// A recycled row is reused as it is, but its child views are still looked up by id on
		// every bind.
		if (convertView == null) {

			layout = (ViewGroup) LayoutInflater.from(context).inflate(
					R.layout.importingcontacts_listview_item, parent, false);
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

		if (bean.getStatus() != null && bean.getStatus().equals("1")) {
			stateTV.setVisibility(View.VISIBLE);
		} else {
			stateTV.setVisibility(View.GONE);
		}
		
		tv.setText(bean.getName());
		// 建立layout项
		ViewHolder holder = new ViewHolder();
		holder.cb=cb;
		holder.tv=tv;
		holder.stateTV=stateTV;
		layout.setTag(holder);
		return layout;
	}

	public Map<Integer, Boolean> getCheckMap() {
		return isCheckMap;
	}

	public static class ViewHolder {
		TextView tv;
		TextView stateTV;
		public CheckBox cb;
	}
	
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		ViewHeaderHolder holder;

		if (convertView == null) {
			holder = new ViewHeaderHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.addresslist_headlist_item, null);
			holder.textviewheader = (TextView) convertView.findViewById(R.id.textviewheader);
			convertView.setTag(holder);
		} else {
			holder = (ViewHeaderHolder) convertView.getTag();
		}
		// The header shows only the first character of the sort letter, or "#" when it is null or
		// empty.
		if (!TextUtils.isEmpty(persons.get(position).getSortletter())) {
			holder.textviewheader.setText(persons.get(position).getSortletter().toCharArray()[0] + "");
		} else {
			holder.textviewheader.setText("#");
		}

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		String sss;
		if (!TextUtils.isEmpty(persons.get(position).getSortletter())) {
			sss = persons.get(position).getSortletter();
		} else {
			sss = "#";
		}
		// The header id is that character's code, so neighbouring persons with the same first
		// character share one header; for example, "Z" gives 90.
		return sss.toCharArray()[0];
	}

	/**
	 * Returns the raw first character without upper-casing it, and throws for a null or empty sort
	 * letter.
	 */
	public int getSectionForPosition(int position) {

		return persons.get(position).getSortletter().charAt(0);
	}

	/**
	 * A linear scan that upper-cases each first character before comparing: section 65 ('A')
	 * matches a sort letter starting with "a". It returns -1 when nothing matches.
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
	/**
	 * 头部item
	 * 
	 */
	public class ViewHeaderHolder {
		TextView textviewheader;
	}
}
