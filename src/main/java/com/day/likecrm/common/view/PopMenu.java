/*
 * Wraps a white ListView in a focusable, full-width PopupWindow shown below an anchor. itemList is
 * the one list that both the menu and its MenuAdapter read, so every change to it must be followed
 * by notifyDataSetChanged. label lets subclasses change the shown text without touching the stored
 * item, and newAdapter lets them supply their own adapter subclass.
 */
package com.day.likecrm.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 下拉选择菜单：在锚点控件下方弹出一列文字，点击条目回调OnItemClickListener，position即条目下标。
 */
public class PopMenu {

	protected Context context;
	public PopupWindow popupWindow;
	protected ListView listView;
	protected ArrayList<String> itemList = new ArrayList<String>();
	protected final MenuAdapter adapter;

	public PopMenu(Context context) {
		this.context = context;
		listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		// newAdapter runs inside this constructor, before any subclass field is assigned, so
		// overrides must not rely on those fields.
		adapter = newAdapter();
		listView.setAdapter(adapter);
		popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 有背景时点击外部和返回键可关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
	}

	protected MenuAdapter newAdapter() {
		return new MenuAdapter();
	}

	/** 用items替换菜单条目 */
	public void addItems(String[] items) {
		// Replaces rather than appends: earlier items are dropped.
		itemList.clear();
		for (String item : items) {
			itemList.add(item);
		}
		adapter.notifyDataSetChanged();
	}

	/** 用list替换菜单条目 */
	public void setItemList(ArrayList<String> list) {
		itemList.clear();
		itemList.addAll(list);
		adapter.notifyDataSetChanged();
	}

	public int getCount() {
		return itemList.size();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void showAsDropDown(View anchor) {
		popupWindow.showAsDropDown(anchor);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	/** 条目显示的文字 */
	protected String label(int position) {
		return itemList.get(position);
	}

	/** 菜单的适配器，选中的条目以红色显示 */
	public class MenuAdapter extends BaseAdapter {

		/**
		 * -1 highlights no row; setSelection alone does not redraw, so callers also call
		 * notifyDataSetChanged.
		 */
		protected int selection = -1;

		public void setSelection(int position) {
			selection = position;
		}

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions, so the click listener's position and id are equal.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every row this adapter makes is a TextView, so a recycled view can be cast and only
			// its text and color reset.
			TextView tv = (TextView) convertView;
			if (tv == null) {
				tv = new TextView(context);
				int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
						context.getResources().getDisplayMetrics());
				tv.setPadding(pad, pad, pad, pad);
				tv.setGravity(Gravity.CENTER_VERTICAL);
			}
			tv.setText(label(position));
			// Color is set on every bind, since a recycled row may still be red from another
			// position.
			tv.setTextColor(position == selection ? Color.RED : Color.DKGRAY);
			return tv;
		}
	}

}
