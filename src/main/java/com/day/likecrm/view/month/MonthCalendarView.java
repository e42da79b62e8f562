package com.day.likecrm.view.month;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.day.likecrm.memo.entity.TaskEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 单月日历：一行星期（周一开始）和六行日期。点击日期回调onClickDate；左右滑动切换上下月，
 * 回调onPageChange，并以isAll为true回调新月份中选中的那天。有任务的日期下方画一个圆点。
 * 月份从0开始，与Calendar.MONTH相同。
 */
public class MonthCalendarView extends View {
	private static final String[] WEEKS = {"一", "二", "三", "四", "五", "六", "日"};
	private static final int ROWS = 6;

	private final Calendar mShowMonth = Calendar.getInstance();
	private int mSelYear, mSelMonth, mSelDay;
	private OnCalendarClickListener mOnCalendarClickListener;
	private final MonthAdapter mMonthAdapter = new MonthAdapter();
	private final GestureDetector mGestureDetector;
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;

	public MonthCalendarView(Context context) {
		this(context, null);
	}

	public MonthCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics()));
		Calendar today = Calendar.getInstance();
		select(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				onTap(e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || Math.abs(e2.getX() - e1.getX()) < Math.abs(e2.getY() - e1.getY())) {
					return false;
				}
				changeMonth(e2.getX() < e1.getX() ? 1 : -1);
				return true;
			}
		});
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		mOnCalendarClickListener = listener;
	}

	/**
	 * 保存任务数据的适配器，设置后调用notifyDataSetChanged刷新圆点
	 */
	public MonthAdapter getmMonthAdapter() {
		return mMonthAdapter;
	}

	/**
	 * 显示并选中今天（不回调监听）
	 */
	public void setTodayToView() {
		setDayToView(Calendar.getInstance());
	}

	/**
	 * 显示并选中指定日期（不回调监听）
	 */
	public void setDayToView(Calendar calendar) {
		select(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		invalidate();
	}

	private void select(int year, int month, int day) {
		mSelYear = year;
		mSelMonth = month;
		mSelDay = day;
		mShowMonth.clear();
		mShowMonth.set(year, month, 1);
	}

	/** 切换到上个月（-1）或下个月（1），选中的日子不超过该月的天数 */
	private void changeMonth(int delta) {
		Calendar c = (Calendar) mShowMonth.clone();
		c.add(Calendar.MONTH, delta);
		int day = Math.min(mSelDay, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		select(c.get(Calendar.YEAR), c.get(Calendar.MONTH), day);
		invalidate();
		if (mOnCalendarClickListener != null) {
			mOnCalendarClickListener.onPageChange(mSelYear, mSelMonth, mSelDay);
			mOnCalendarClickListener.onClickDate(mSelYear, mSelMonth, mSelDay, true);
		}
	}

	/** 本月1日前面空出的格数（周一开始） */
	private int leadingBlanks() {
		return (mShowMonth.get(Calendar.DAY_OF_WEEK) + 5) % 7;
	}

	private void onTap(float x, float y) {
		float cellW = getWidth() / 7f;
		float cellH = getCellHeight();
		if (y < cellH) {
			return;
		}
		int col = Math.min(6, (int) (x / cellW));
		int row = (int) ((y - cellH) / cellH);
		int day = row * 7 + col - leadingBlanks() + 1;
		if (day < 1 || day > mShowMonth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return;
		}
		mSelYear = mShowMonth.get(Calendar.YEAR);
		mSelMonth = mShowMonth.get(Calendar.MONTH);
		mSelDay = day;
		invalidate();
		if (mOnCalendarClickListener != null) {
			mOnCalendarClickListener.onClickDate(mSelYear, mSelMonth, mSelDay, false);
		}
	}

	private float getCellHeight() {
		return getHeight() / (float) (ROWS + 1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = resolveSize((int) (44 * mDensity * (ROWS + 1)), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellW = getWidth() / 7f;
		float cellH = getCellHeight();
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		float textOffset = -(fm.ascent + fm.descent) / 2;
		mTextPaint.setColor(Color.parseColor("#999999"));
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEKS[i], cellW * i + cellW / 2, cellH / 2 + textOffset, mTextPaint);
		}
		Calendar today = Calendar.getInstance();
		int year = mShowMonth.get(Calendar.YEAR);
		int month = mShowMonth.get(Calendar.MONTH);
		int blanks = leadingBlanks();
		int max = mShowMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
		float radius = Math.min(cellW, cellH) / 2.5f;
		for (int day = 1; day <= max; day++) {
			int cell = blanks + day - 1;
			float cx = cellW * (cell % 7) + cellW / 2;
			float cy = cellH * (cell / 7 + 1) + cellH / 2;
			boolean selected = year == mSelYear && month == mSelMonth && day == mSelDay;
			boolean isToday = year == today.get(Calendar.YEAR) && month == today.get(Calendar.MONTH)
					&& day == today.get(Calendar.DAY_OF_MONTH);
			if (selected) {
				mCirclePaint.setColor(Color.parseColor("#F43530"));
				canvas.drawCircle(cx, cy, radius, mCirclePaint);
			}
			mTextPaint.setColor(selected ? Color.WHITE : isToday ? Color.parseColor("#F43530") : Color.parseColor("#333333"));
			canvas.drawText(String.valueOf(day), cx, cy + textOffset, mTextPaint);
			if (mMonthAdapter.hasTask(year, month, day)) {
				mCirclePaint.setColor(selected ? Color.WHITE : Color.parseColor("#447AE3"));
				canvas.drawCircle(cx, cy + radius * 0.7f, 2 * mDensity, mCirclePaint);
			}
		}
	}

	/**
	 * 日历的任务数据：开始时间（yyyy-MM-dd开头）落在某天的任务在该天画圆点
	 */
	public class MonthAdapter {
		private List<TaskEntity> mData = new ArrayList<TaskEntity>();

		public void setData(List<TaskEntity> data) {
			mData = data == null ? new ArrayList<TaskEntity>() : data;
		}

		public void notifyDataSetChanged() {
			invalidate();
		}

		boolean hasTask(int year, int month, int day) {
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(year, month, day);
			String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
			for (TaskEntity task : mData) {
				if (task.getStartTime() != null && task.getStartTime().contains(date)) {
					return true;
				}
			}
			return false;
		}
	}
}
