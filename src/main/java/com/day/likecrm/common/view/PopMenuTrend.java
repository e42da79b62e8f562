/*
 * A PopMenu that redraws right after marking a row, so the red highlight shows at once.
 */
package com.day.likecrm.common.view;

import android.content.Context;

/**
 * 趋势报表的排序菜单，当前选中的条目高亮显示。
 */
public class PopMenuTrend extends PopMenu {

	public PopMenuTrend(Context context) {
		super(context);
	}

	public void setSelectPosition(int position) {
		adapter.setSelection(position);
		adapter.notifyDataSetChanged();
	}
}
