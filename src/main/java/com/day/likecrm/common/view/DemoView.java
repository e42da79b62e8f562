/*
 * Inflates R.layout.view_demo with attachToRoot true, so the layout's views become children of
 * this FrameLayout and can be found from it directly.
 */
package com.day.likecrm.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.day.likecrm.R;

/**
 * CircularBarPager中的一页：圆环中间的完成率文字（R.id.value_info_textview）。
 */
public class DemoView extends FrameLayout {

	public DemoView(Context context) {
		this(context, null);
	}

	public DemoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_demo, this, true);
	}
}
