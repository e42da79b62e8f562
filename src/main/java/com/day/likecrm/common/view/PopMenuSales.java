/*
 * Adds nothing to PopMenu; items, clicks and showing all come from it.
 */
package com.day.likecrm.common.view;

import android.content.Context;

/**
 * 销售统计页面的下拉选择菜单，用法同PopMenu。
 */
public class PopMenuSales extends PopMenu {

	public PopMenuSales(Context context) {
		super(context);
	}
}
