/*
 * Builds its title, message and two buttons in code when the dialog is first created, reading the
 * fields that the chained setters filled. Setters must therefore run before show; a later call
 * only changes the field, not the views already made. Each button calls its listener, if one is
 * set, and then dismisses, so listeners need not close the dialog themselves.
 */
package com.day.likecrm.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框（alertType为图标类型，此处只显示文字）：标题、内容和取消、确定两个按钮；点击按钮先回调对应的监听再关闭对话框。
 */
public class SweetAlertDialog extends Dialog {

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sDialog);
	}

	private String titleText;
	private String contentText;
	private String cancelText = "取消";
	private String confirmText = "确定";
	/**
	 * The cancel button stays hidden unless showCancelButton(true) is called.
	 */
	private boolean showCancel = false;
	private OnSweetClickListener cancelClickListener;
	private OnSweetClickListener confirmClickListener;

	public SweetAlertDialog(Context context, int alertType) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which the platform requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Context context = getContext();
		// 16dp in pixels, used for the outer padding and the gap around the message.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				context.getResources().getDisplayMetrics());
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		TextView title = new TextView(context);
		title.setText(titleText);
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER);
		root.addView(title);
		TextView content = new TextView(context);
		content.setText(contentText);
		content.setGravity(Gravity.CENTER);
		content.setPadding(0, pad, 0, pad);
		root.addView(content);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.CENTER);
		Button cancel = new Button(context);
		cancel.setText(cancelText);
		cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelClickListener != null) {
					cancelClickListener.onClick(SweetAlertDialog.this);
				}
				// Runs after the listener returns, so the dialog closes on every click, with or
				// without a listener.
				dismiss();
			}
		});
		buttons.addView(cancel);
		Button confirm = new Button(context);
		confirm.setText(confirmText);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmClickListener != null) {
					confirmClickListener.onClick(SweetAlertDialog.this);
				}
				dismiss();
			}
		});
		buttons.addView(confirm);
		root.addView(buttons);
		setContentView(root);
	}

	/**
	 * Each setter returns this so calls can be chained before show.
	 */
	public SweetAlertDialog setTitleText(String text) {
		titleText = text;
		return this;
	}

	public SweetAlertDialog setContentText(String text) {
		contentText = text;
		return this;
	}

	public SweetAlertDialog setCancelText(String text) {
		cancelText = text;
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		confirmText = text;
		return this;
	}

	public SweetAlertDialog showCancelButton(boolean isShow) {
		showCancel = isShow;
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		cancelClickListener = listener;
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		confirmClickListener = listener;
		return this;
	}
}
