/*
 * Runs a countdown on a verification-code button. Each tick disables the button and shows the
 * remaining whole seconds on a grey background, with the first three characters in red. onFinish
 * restores the text, clickability and background.
 */
package com.day.likecrm.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

public class TimeCountUtil extends CountDownTimer {

	// 获取验证码类
	
	private Activity mActivity;							
	private Button btn;												// 事件监听的按钮

	/**
	 * 
	 * @param mActivity
	 *            当前Activity
	 * @param millisInFuture
	 *            总计时 如 60000
	 * @param countDownInterval
	 *            默认刷新时间
	 * @param btn
	 *            监听事件的按钮
	 */
	public TimeCountUtil(Activity mActivity, long millisInFuture, long countDownInterval, Button btn) {

		super(millisInFuture, countDownInterval);
		this.mActivity = mActivity;
		this.btn = btn;
	}

	@SuppressLint("NewApi")
	@Override
	public void onTick(long millisUntilFinished) {

		btn.setClickable(false); 							// 防止重复点击取消后没取消的定时任务

		// Integer division drops the fraction, so 59400 ms shows "59秒后可重新发送".
		btn.setText(millisUntilFinished / 1000 + "秒后可重新发送");

		btn.setBackgroundColor(Color.parseColor("#cccccc"));

		Spannable span = new SpannableString(btn.getText().toString()); //计时过程中显示的颜色

		// Characters 0 to 3 cover "59秒" for two-digit counts and "9秒后" for one digit. The fixed
		// suffix keeps the text longer than 3 characters.
		span.setSpan(new ForegroundColorSpan(Color.RED), 0, 3,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		btn.setText(span);

	}

	@SuppressLint("NewApi")
	@Override
	public void onFinish() {

		btn.setText("重新获取验证码");

		// Only here does the button become clickable again.
		btn.setClickable(true);

		btn.setBackgroundColor(Color.parseColor("#33CDB5"));

	}

}
