/*
 * Shows Person contacts as rows of name and company, and maps rows to letter sections for
 * alphabetical jumping. setValue supplies the list without notifying the view, and getCount
 * reports zero while no list is set. getSectionForPosition and getPositionForSection convert
 * between a row and the character code of its sort letter, so an index control can jump to the
 * first row for a letter. The selection list starts empty and is handed out by getSelectList.
 */
package com.day.likecrm.contacts.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.contacts.ContactsActivity;
import com.day.likecrm.contacts.baen.Person;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class PersonListAdapter extends BaseAdapter {
	private Boolean falg = false;
	private ArrayList<Person> persons;
	private DisplayImageOptions options;
	private static Person person;
	private Context context;
	private Handler handler;
	private ArrayList<Person> selectpersons;

	public PersonListAdapter(Context context) {
		this.context = context;
		// The no-argument Handler binds to the looper of the thread that builds the adapter.
		handler = new Handler();
		selectpersons = new ArrayList<Person>();
	}

	/**
	 * No notifyDataSetChanged happens here, so the caller must refresh the list view.
	 */
	public void setValue(ArrayList<Person> persons) {
		this.persons = persons;
	}

	@Override
	public int getCount() {
		return persons == null ? 0 : persons.size();
	}

	public ArrayList<Person> getList() {
		return persons;
	}

	/**
	 * Returns the live list, not a copy, so callers' changes are seen by the adapter.
	 */
	public ArrayList<Person> getSelectList() {
		return selectpersons;
	}

	@Override
	public Person getItem(int position) {

		return persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public class ViewHolder {
		TextView listview_tv_catlog, listview_tv_name, listview_tv_company;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The contact is read before the view is prepared; a position outside the list throws
		// here.
		Person pers = persons.get(position);
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.addresslist_listview_item, null);
			holder = new ViewHolder();
			// Setting the tag before the lookups is harmless, because the same holder object is
			// filled in straight after.
			convertView.setTag(holder);
			holder.listview_tv_company = (TextView) convertView.findViewById(R.id.listview_tv_company);
			holder.listview_tv_catlog = (TextView) convertView.findViewById(R.id.listview_tv_catlog);
			holder.listview_tv_name = (TextView) convertView.findViewById(R.id.listview_tv_name);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.listview_tv_name.setText(pers.getContactsName());
		holder.listview_tv_company.setText(pers.getCompany());

		return convertView;
	}



	public ArrayList<Person> geList() {
		return persons;
	}

	
	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the first character's code as an int, so a sort letter of "A" gives 65. An empty
		// sort letter throws StringIndexOutOfBoundsException.
		return persons.get(position).getSortletter().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan in which the first match wins, so the list is expected to be grouped by sort
		// letter; it returns -1 when no row starts with that code.
		for (int i = 0; i < getCount(); i++) {
			char firstChar = persons.get(i).getSortletter().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Assumes the context is a ContactsActivity, or the cast throws. If the inner layout
			// measures 500 and the scroll view 320, then sc is 180 and the header scrolls to
			// x=180, its right end.
			int addresslist_search_hsl_width = ((ContactsActivity) context).addresslist_head_hsl.getMeasuredWidth();
			int addresslist_search_ll_width = ((ContactsActivity) context).addresslist_head_ll.getMeasuredWidth();
			int sc=addresslist_search_ll_width-addresslist_search_hsl_width;
			if(sc>0){
				((ContactsActivity) context).addresslist_head_hsl.scrollTo(sc, 0);
			}
		}
	};

}
