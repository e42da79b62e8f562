/*
 * Builds a small progress dialog in code, without a layout file: a centred vertical layout holds a
 * title line and a progress line, and each line is changed through its own setter.
 */
package com.day.likecrm.contacts;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.day.likecrm.R;

/**
 * 存储联系人进度的dialog: a title and a progress text such as "3/10".
 */
public class CopyPhoneNumDialog extends Dialog {

	private TextView titleTV;
	private TextView contentTV;

	public CopyPhoneNumDialog(Context context) {
		super(context, R.style.ContactsDiaglogStyle);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// The padding values are pixels, as setPadding takes them.
		layout.setPadding(40, 30, 40, 30);
		titleTV = new TextView(context);
		contentTV = new TextView(context);
		contentTV.setGravity(Gravity.CENTER);
		layout.addView(titleTV);
		layout.addView(contentTV);
		setContentView(layout);
		// Back presses and outside taps cannot dismiss it, so it stays up until the code that
		// shows it calls dismiss.
		setCancelable(false);
	}

	/**
	 * This is overridden so the text lands in the dialog's own title TextView instead of the
	 * window title.
	 */
	@Override
	public void setTitle(CharSequence title) {
		titleTV.setText(title);
	}

	public void setTextContent(String content) {
		contentTV.setText(content);
	}
}
