/*
 * Extends ListView so a row can be swiped sideways. onTouchEvent stores MOVE coordinates, detects
 * a mostly horizontal drag from the press point, then hands later events to sliding and passes
 * them on as CANCEL so no item click fires. While sliding, drawChild paints a gradient overlay
 * with a label over the touched row. On release, the TriggerListener gets the side the finger
 * ended on, with the row's position and id.
 */
package com.day.likecrm.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**ListView支持item滑动的View*/
public class TouchListView extends ListView {
	
	/**
	 * These fractions split a row into thirds: on a 900 px row, X under 300 is the left side and X
	 * over 600 the right.
	 */
	private final float leftOffset = 0.3333333333f;
	
	private final float rightOffset = 0.6666667f;
	
	/**
	 * A slide starts once the finger is more than 20 px sideways and under 100 px vertically from
	 * the press.
	 */
	private final float xRange = 20;// x的取值范围
	
	private final float yRange = 100; //y的取值范围
	
	private float sx; //touch时的x坐标
	
	private float sy; //touch时的y坐标
	
	private boolean isSliding = false; //标注是否在滑动
	
	private float mx; //滑动时的x坐标
	
	private float my; //滑动时的y坐标
	
	private float fx; //手势抬起时的x坐标
	
	private int position; //touch的item的position
	
	private long id; //touch的item的id
	
	private View touchedView; //被touch的View
	
	private Paint mPaint; //画笔
	
	private Paint textPaint;
	
	private TriggerListener tl;
	
	public TouchListView(Context context) {
		super(context);
		init();
	}
	
	public TouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init(){
		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(70);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setAntiAlias(true);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}
	
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_MOVE){
			mx = ev.getX();
			my = ev.getY();
		}
		if(isSliding){
			sliding(ev);
			//设置成CANCEL，使得父控件ItemClickEvent无法触发
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}else{
			checkSlide(ev);
		}
		return super.onTouchEvent(ev);
	}
	
	private void checkSlide(MotionEvent ev){
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			sx = ev.getX();
			sy = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(mx - sx);
			float dy = Math.abs(my - sy);
			if(dx > xRange && dy < yRange){
				// The row is taken at the press point; if that point hits no visible row,
				// getChildAt returns null and no slide starts.
				position = pointToPosition((int)sx, (int)sy); //确定滑动的item的postion
				int firstPosition = getFirstVisiblePosition(); //确定第一条显示的item的position
				touchedView = getChildAt(position - firstPosition); //减掉不显示的view
				if(touchedView != null){
					isSliding = true; //滑动标志
					id = getAdapter().getItemId(position); //滑动的item的id
					postInvalidate(); //刷新界面
				}
			}
			break;
		}
	}
	
	private void sliding(MotionEvent ev){
		// CANCEL ends the slide without notifying the listener.
		if(ev.getAction() == MotionEvent.ACTION_CANCEL){
			isSliding = false;
			postInvalidate();
		}
		if(ev.getAction() == MotionEvent.ACTION_UP){
			isSliding = false;
			fx = ev.getX();
			// For example, width 900 with release at 700 gives 1 (RIGHT), and release at 450 gives
			// -1 (NONE), which is still reported.
			int type = -1;
			int width = touchedView.getWidth();
			if(fx > width * rightOffset){
				type = 1;
			}else if(fx < width * leftOffset){
				type = 0;
			}
			if(tl != null){
				tl.onTrigger(type, position, id);
			}
		}
	}
	
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean b = super.drawChild(canvas, child, drawingTime);
		if(isSliding && touchedView == child){
			int top = touchedView.getTop(); //确定绘制的矩形的top
			int width = touchedView.getWidth(); //宽度
			int height = touchedView.getHeight(); //高度
			// 设置渐变的颜色
			LinearGradient shader = new LinearGradient(mx - width / 2, 0, mx + width / 2, 0,
					Color.rgb(0x0b, 0x73, 0x06), 0xFFFF0000, Shader.TileMode.CLAMP);
			mPaint.setShader(shader);
			// Finger distance from the row centre over half the width: at the centre it is 0, so
			// the label is invisible and the rectangle alpha is 200; at 675 of 900 it is 0.5,
			// giving alphas 127 and 227.
			float alp = Math.abs(mx - (float)width / 2) / ((float)width / 2); //根据滑动的点设置透明度
			textPaint.setAlpha((int)(255 * alp));
			mPaint.setAlpha((int)(200 + alp * 55));
			canvas.save();
			canvas.translate(0, top);
			canvas.drawRect(0, 0, width, height, mPaint);
			String text = "";
			if(mx > width * rightOffset){
				text = "拨打电话";
			}else if(mx < width * leftOffset){
				text = "发送短信";
			}
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float fontHeight = fontMetrics.bottom - fontMetrics.top;
            // This baseline centres the text's top-to-bottom box vertically in the row.
            float textBaseY = height - (height - fontHeight) / 2 - fontMetrics.bottom;
			canvas.drawText(text, (float)width / 2, textBaseY, textPaint);
			canvas.restore();
			// Requests another draw while sliding so the overlay keeps following the finger.
			postInvalidate();
		}
		return b;
	}
	
	public void setTriggerListener(TriggerListener tl){
		this.tl = tl;
	}
	
	public interface TriggerListener{
		public static final int RIGHT = 1;
		public static final int LEFT = 0;
		public static final int NONE = -1;
		public void onTrigger(int type, int position, long id);
	}
}
