/*
 * Plain LinearLayout subclass with the two standard constructors and no added behaviour, so it can
 * be named in XML.
 */
package com.day.likecrm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 登录页的根布局
 */
public class LinearLayoutView extends LinearLayout {

	public LinearLayoutView(Context context) {
		super(context);
	}

	public LinearLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
