/*
 * A LinearLayoutManager built from a Context, with the parent's default vertical, non-reversed
 * layout and no behaviour of its own.
 */
package com.day.likecrm.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 审批流程列表的LinearLayoutManager：wrap_content时按全部条目测量高度（自动测量）
 */
public class SyLinearLayoutManager extends LinearLayoutManager {

	public SyLinearLayoutManager(Context context) {
		super(context);
	}
}
