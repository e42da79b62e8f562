/*
 * Passes the names of a BaseDataEntity list to setItemList in list order, one per item, keeping
 * duplicates as separate entries.
 */
package com.day.likecrm.common.view;

import android.content.Context;

import com.day.likecrm.common.entity.BaseDataEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础数据下拉菜单，显示每条基础数据的名称；pop为菜单的适配器，setSelection设置高亮的条目。
 */
public class BaseDataPopMenuNew extends PopMenu {

	public final MenuAdapter pop;

	public BaseDataPopMenuNew(Context context) {
		super(context);
		pop = adapter;
	}

	public void addItems(List<BaseDataEntity> list) {
		ArrayList<String> names = new ArrayList<String>();
		for (BaseDataEntity entity : list) {
			names.add(entity.getName());
		}
		setItemList(names);
	}
}
