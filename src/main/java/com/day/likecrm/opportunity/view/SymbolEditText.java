/*
 * Regroups the digits typed into the field with commas each time it draws, keeping at most two
 * decimal digits.
 */
package com.day.likecrm.opportunity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.EditText;

import com.orhanobut.logger.Logger;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class SymbolEditText extends EditText {

	/**
	 * The comma-stripped text that was last formatted. When the redrawn text matches it,
	 * formatting is skipped, so the setText below does not keep re-running the formatting.
	 */
	private String oldText = "";

	public SymbolEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		String text = getText().toString().replace(",", "").trim();

		if (oldText.equals(text) || text.equals("")) {
			super.onDraw(canvas);
			return;
		}
		oldText = text;

		// 输入"."前不操作
		if (text.contains(".") && text.length() <= 1) {
			return;
		}

		NumberFormat nf;
		// The number of decimals in the pattern follows the input: "1234" gives "1,234", "1234.5"
		// gives "1,234.5", and "1234.567" gives "1,234.57".
		if (text.contains(".") && text.endsWith(".")) {
			nf = new DecimalFormat(",##0.");
		} else if (text.contains(".")) {
			String[] str = text.split("\\.");
			if (str[1].length() > 1) {
				nf = new DecimalFormat(",##0.00");
			} else {
				nf = new DecimalFormat(",##0.0");
			}
		} else {
			nf = new DecimalFormat(",##0");
		}

		// Input that Double.valueOf cannot parse, such as text with two decimal points, is only
		// logged and left as typed.
		try {
			String str = nf.format(Double.valueOf(oldText.toString()));
			setText(str);
			setSelection(str.length());
		} catch (Exception e) {
			Logger.d(e);
		}
		super.onDraw(canvas);
	}
}
