/*
 * A plain PopMenu with no changes; all behaviour is inherited.
 */
package com.day.likecrm.common.view;

import android.content.Context;

/**
 * 地图页面的城市下拉菜单，用法同PopMenu。
 */
public class PopMenuXp extends PopMenu {

	public PopMenuXp(Context context) {
		super(context);
	}
}
