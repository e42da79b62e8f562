/*
 * Dialog that shows a phone number with a call and a cancel button. onCreate sets the layout,
 * finds the views and only then attaches this dialog as their click listener, since initEvent
 * needs the found views. Tapping call dials the number and dismisses; an empty number shows a
 * toast instead of dialing, and cancel just dismisses.
 */
package com.day.likecrm.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.util.ToastUtil;

public class CallPhoneDiglog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private TextView tv_hint_content, tv_call_phone, tv_cancel;
	private String phone;

	public CallPhoneDiglog(Context context, String phone) {
		super(context, R.style.ContactsDiaglogStyle);
		this.mContext = context;
		this.phone = phone;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_call_phone);
		initView();
		initEvent();
	}

	private void initView() {
		tv_hint_content = (TextView) findViewById(R.id.tv_hint_content);
		tv_call_phone = (TextView) findViewById(R.id.tv_call_phone);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		// Concatenating with an empty string shows the text null when phone is null rather than
		// throwing.
		tv_hint_content.setText(phone + "");
	}

	private void initEvent() {
		tv_call_phone.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_call_phone:// 打电话
			callPhone(phone);
			dismiss();
			break;
		case R.id.tv_cancel:// 取消
			dismiss();
			break;
		default:
			break;
		}
	}
	private void callPhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showToast(mContext, "没有可拨打电话");
		} else {
			// ACTION_CALL dials at once instead of opening the dialer, which Android allows only
			// with the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phone));
			mContext.startActivity(intent);
		}
	}

}
