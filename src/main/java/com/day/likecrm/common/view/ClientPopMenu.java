/*
 * A PopMenu whose items are "name,id" strings but show only the name, with pop exposing the
 * adapter typed as ClientAdapter.
 */
package com.day.likecrm.common.view;

import android.content.Context;

/**
 * 筛选下拉菜单，条目为"名称,id"，只显示名称；pop为菜单的适配器，setSeclection设置高亮的条目。
 */
public class ClientPopMenu extends PopMenu {

	public final ClientAdapter pop;

	public ClientPopMenu(Context context) {
		super(context);
		pop = (ClientAdapter) adapter;
	}

	@Override
	protected MenuAdapter newAdapter() {
		return new ClientAdapter();
	}

	@Override
	protected String label(int position) {
		// Example: "A,12" shows "A"; an item without a comma shows whole.
		return itemList.get(position).split(",")[0];
	}

	public class ClientAdapter extends MenuAdapter {

		public void setSeclection(int position) {
			setSelection(position);
		}
	}
}
