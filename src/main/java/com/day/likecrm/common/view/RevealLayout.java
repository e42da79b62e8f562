/*
 * Draws a growing circle from the touch point over its children; the circle restarts on each press
 * and clears on lift or cancel. dispatchTouchEvent drives an animator that sets radius and
 * invalidates. dispatchDraw paints the circle after the children, so it lies on top of them.
 */
package com.day.likecrm.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 标题栏按钮的布局：按下时从触点画一个逐渐扩大的半透明圆（水波效果），抬起后消失。
 */
public class RevealLayout extends LinearLayout {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float touchX;
	private float touchY;
	private float radius;
	private ValueAnimator animator;

	public RevealLayout(Context context) {
		super(context);
		init();
	}

	public RevealLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RevealLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setColor(0x33000000);
	}

	/**
	 * Overrides dispatch rather than onTouchEvent, so the circle starts even when a child consumes
	 * the touch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchX = event.getX();
			touchY = event.getY();
			if (animator != null) {
				animator.cancel();
			}
			// The diagonal is the farthest any point of the view can be from the touch, so the
			// circle ends up covering it all; a 300x400 view ends at radius 500.
			animator = ValueAnimator.ofFloat(0, (float) Math.hypot(getWidth(), getHeight()));
			animator.setDuration(300);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					radius = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			animator.start();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (animator != null) {
				animator.cancel();
			}
			radius = 0;
			invalidate();
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (radius > 0) {
			canvas.save();
			canvas.clipRect(0, 0, getWidth(), getHeight());
			canvas.drawCircle(touchX, touchY, radius, paint);
			canvas.restore();
		}
	}
}
