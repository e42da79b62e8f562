/*
 * Shows a modal loading dialog whose content is built in code in onCreate: a padded vertical
 * layout on a rounded dark background, holding a spinning ProgressBar and a fixed caption. The
 * two-argument constructor only records a dim level. onCreate applies that level to the window
 * after setContentView; otherwise the dim from the dialog style stays.
 */
package com.day.likecrm.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.day.likecrm.R;

/**
 * 加载中的圆形进度对话框
 */
public class ShowRoundProcessDialog extends Dialog {
	/** 背景变暗的程度，小于0时用主题的默认值 */
	private float dimAmount = -1;

	public ShowRoundProcessDialog(Context context) {
		super(context, R.style.CustomProgressDialog1);
		// Touching outside the dialog does not close it.
		setCanceledOnTouchOutside(false);
	}

	/**
	 * @param dimAmount 背景变暗的程度（0-1）
	 */
	public ShowRoundProcessDialog(Context context, double dimAmount) {
		this(context);
		this.dimAmount = (float) dimAmount;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 16dp converted to pixels for the current screen density. It serves as padding and,
		// halved, as the corner radius, so the corners are 8dp.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				getContext().getResources().getDisplayMetrics());
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.parseColor("#CC000000"));
		bg.setCornerRadius(pad / 2f);
		layout.setBackgroundDrawable(bg);
		layout.addView(new ProgressBar(getContext()));
		TextView text = new TextView(getContext());
		text.setText("加载中...");
		text.setTextColor(Color.WHITE);
		layout.addView(text);
		setContentView(layout);
		// The default of -1 skips this block, so any negative value keeps the theme's dim. Values
		// are passed to the window as given.
		if (dimAmount >= 0) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.dimAmount = dimAmount;
			getWindow().setAttributes(lp);
		}
	}

	/**
	 * 是否正在显示
	 */
	public boolean isShow() {
		return isShowing();
	}
}
