/*
 * Draws a filled circle with centred white text, 18dp square by default, and redraws whenever the
 * count changes. setNotifiText formats the number and invalidates, and onDraw renders whatever
 * text is stored.
 */
package com.day.likecrm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆形的未读数角标：红色圆底上显示数字
 */
public class CircleView extends View {
	private Paint mCirclePaint;
	private Paint mTextPaint;
	private String mText = "";

	public CircleView(Context context) {
		this(context, null);
	}

	public CircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCirclePaint.setColor(Color.parseColor("#F43530"));
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
				getResources().getDisplayMetrics()));
	}

	/**
	 * 设置显示的数字，超过99显示99+
	 */
	public void setNotifiText(int num) {
		// Values above 99 are capped at three characters so the text fits in the small circle.
		// Zero and negative values are shown as they are.
		mText = num > 99 ? "99+" : String.valueOf(num);
		invalidate();
	}

	public String getNotifiText() {
		return mText;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
				getResources().getDisplayMetrics());
		// resolveSize honours an exact or at-most size from the parent and uses 18dp otherwise.
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius is the smaller half-dimension, so the circle still fits inside a non-square
		// view.
		canvas.drawCircle(cx, cy, Math.min(cx, cy), mCirclePaint);
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		// ascent is negative, so this moves the baseline down to centre the glyphs vertically:
		// with an ascent of -10 and a descent of 3, the baseline sits 3.5 px below cy.
		canvas.drawText(mText, cx, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
	}
}
