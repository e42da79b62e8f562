/*
 * Reformats its own content with thousands separators each time it is drawn. The text is stripped
 * of commas and compared with the last value handled, and only a new non-empty value is parsed as
 * a double and written back, with the cursor moved to the end.
 */
package com.day.likecrm.agreement.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 输入框
 *
 */
public class SymbolEditText extends EditText {
    /**
     * Comma-free text last formatted. After setText adds commas, the next draw strips them,
     * matches this value and so does not format again.
     */
    private String oldText = "";

    public SymbolEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onDraw(Canvas canvas) {
        String text = getText().toString().replace(",", "").trim();
        if (!oldText.equals(text) && !text.equals("")) {
            oldText = text;
            if (text.contains(".") && text.length() <= 1) {
                return;
            }
            java.text.NumberFormat nf;
            // The pattern follows the decimals typed. A trailing dot is kept ("1234." gives
            // "1,234."), one digit uses ",##0.0", and two or more are cut to two ("1234.567" gives
            // "1,234.57").
            if (text.contains(".") && text.endsWith(".")) {
                nf = new java.text.DecimalFormat(",##0.");
            } else if (text.contains(".")) {
                String[] str = text.split("\\.");
                if (str[1].length() > 1) {
                    nf = new java.text.DecimalFormat(",##0.00");
                } else {
                    nf = new java.text.DecimalFormat(",##0.0");
                }
            } else {
                nf = new java.text.DecimalFormat(",##0");
            }
            String str = "";
            try {
                str = nf.format(Double.valueOf(oldText.toString()));
            } catch (Exception e) {
            }
            setText(str);
            setSelection(str.length());
        }
        super.onDraw(canvas);
    }
}
