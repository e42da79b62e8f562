/*
 * Draws the bar from its fields on each onDraw; every setter stores a value and calls
 * invalidate(), so a change shows on the next frame.
 */
package com.day.likecrm.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 横向进度条：灰色底条上画出已完成的部分，setSet(true)时在中间显示百分比文字。
 */
public class CBProgressBar extends View {

	private int max = 100;
	private int progress = 0;
	/** 是否显示百分比文字 */
	private boolean isSet = false;
	private String percentText;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public CBProgressBar(Context context) {
		super(context);
	}

	public CBProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CBProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public void setSet(boolean isSet) {
		this.isSet = isSet;
		invalidate();
	}

	public void setPercenttext(String percentText) {
		this.percentText = percentText;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A corner radius of half the height gives fully rounded ends.
		float radius = getHeight() / 2f;
		rect.set(0, 0, getWidth(), getHeight());
		paint.setColor(Color.LTGRAY);
		canvas.drawRoundRect(rect, radius, radius, paint);
		if (max > 0 && progress > 0) {
			// Progress is capped at max, so the fill never passes the end: progress 30 of 100 on a
			// 200 px bar fills 60 px, and progress 0 or max 0 draws no fill.
			rect.right = getWidth() * Math.min(progress, max) / (float) max;
			paint.setColor(Color.parseColor("#1E88E5"));
			canvas.drawRoundRect(rect, radius, radius, paint);
		}
		// The text also needs setPercenttext, since a null text draws nothing even when isSet is
		// true.
		if (isSet && percentText != null) {
			paint.setColor(Color.DKGRAY);
			paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
					getResources().getDisplayMetrics()));
			paint.setTextAlign(Paint.Align.CENTER);
			// Moving the baseline by half of ascent plus descent centres the text vertically.
			float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(percentText, getWidth() / 2f, y, paint);
		}
	}
}
