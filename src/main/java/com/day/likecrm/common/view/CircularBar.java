/*
 * Draws a ring from max, progress and text on each onDraw; the setters store a value and
 * invalidate. animateProgress moves progress through a ValueAnimator whose updates redraw each
 * frame. Only one animator runs: a new call cancels the previous one, so two animations can't
 * write progress at once.
 */
package com.day.likecrm.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆环进度条：灰色底环上从顶部顺时针画出已完成的弧，中间显示文字。
 */
public class CircularBar extends View {

	private int max = 100;
	private int progress = 0;
	private String mText;
	private float mTextSize;
	private int mTextColor = Color.DKGRAY;
	private int reachedArcColor = Color.parseColor("#FF8A00");
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private ValueAnimator animator;

	public CircularBar(Context context) {
		super(context);
		init();
	}

	public CircularBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircularBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		arcPaint.setStyle(Paint.Style.STROKE);
		// The stroke is 4 dp and the text 12 sp, converted to pixels for this screen's density.
		arcPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				getResources().getDisplayMetrics()));
		mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics());
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	/** 在duration毫秒内把进度从start变到end */
	public void animateProgress(int start, int end, int duration) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofInt(start, end);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// progress changes only here; to set it without motion, pass the same start and
				// end.
				progress = (Integer) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	public void setmText(String text) {
		mText = text;
		invalidate();
	}

	public void setmTextSize(float textSize) {
		mTextSize = textSize;
		invalidate();
	}

	public void setmTextColor(int color) {
		mTextColor = color;
		invalidate();
	}

	public void setClockwiseReachedArcColor(int color) {
		reachedArcColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = arcPaint.getStrokeWidth() / 2;
		// The ring sits in the largest centred square, inset by half the stroke so the stroke
		// stays inside the view.
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2;
		float top = (getHeight() - size) / 2;
		oval.set(left + half, top + half, left + size - half, top + size - half);
		arcPaint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, arcPaint);
		if (max > 0) {
			arcPaint.setColor(reachedArcColor);
			// The arc starts at -90, the top, and sweeps clockwise: progress 25 of 100 gives 360 ×
			// 25 / 100 = 90 degrees, ending at the right, and progress above max is capped at a
			// full ring.
			canvas.drawArc(oval, -90, 360f * Math.min(progress, max) / max, false, arcPaint);
		}
		if (mText != null) {
			textPaint.setTextSize(mTextSize);
			textPaint.setColor(mTextColor);
			// Shifting by half of ascent plus descent places the middle of the text at the middle
			// of the view.
			float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
			canvas.drawText(mText, getWidth() / 2f, y, textPaint);
		}
	}
}
