/*
 * A DialogFragment that shows a platform DatePicker above clear, cancel and confirm buttons, with
 * mCalendar as the single record of the chosen date. Picker changes and DatePickerController calls
 * write into mCalendar and notify the registered listeners. onSaveInstanceState and onCreate carry
 * the date across recreation, before onCreateView builds the picker from it. Every button reports
 * to the OnDateSetListener, if one is set, and then closes the dialog.
 */
package com.day.likecrm.view.datepicker.date;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.HashSet;

/**
 * 日期选择对话框（DialogFragment）：确定时回调onDateSet（月份从0开始），清除时回调onClear，
 * 取消时回调onCansel。
 */
public class DatePickerDialog extends DialogFragment implements DatePickerController, View.OnClickListener {
	private static final String KEY_YEAR = "year";
	private static final String KEY_MONTH = "month";
	private static final String KEY_DAY = "day";
	private static final int MIN_YEAR = 1900;
	private static final int MAX_YEAR = 2100;

	/**
	 * Starts at the current date; months are 0-based, as in Calendar.
	 */
	private final Calendar mCalendar = Calendar.getInstance();
	/**
	 * A set, so registering the same listener twice still notifies it only once.
	 */
	private final HashSet<OnDateChangedListener> mListeners = new HashSet<OnDateChangedListener>();
	private OnDateSetListener mCallBack;
	private DatePicker mDatePicker;
	private Button mBtnClear, mBtnCancel, mBtnSure;

	public void setOnDateSetListener(OnDateSetListener listener) {
		mCallBack = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the saved date before onCreateView reads it, so the picker reopens on the
			// same day.
			mCalendar.set(savedInstanceState.getInt(KEY_YEAR), savedInstanceState.getInt(KEY_MONTH),
					savedInstanceState.getInt(KEY_DAY));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getDialog() != null) {
			// getDialog is null when the fragment is embedded rather than shown as a dialog, so
			// the title feature is only requested for a real dialog.
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		mDatePicker = new DatePicker(getActivity());
		// The picker starts on mCalendar's date and passes every user change back through
		// onDayOfMonthSelected, which keeps the two in step.
		mDatePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
				mCalendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						onDayOfMonthSelected(year, monthOfYear, dayOfMonth);
					}
				});
		root.addView(mDatePicker);
		LinearLayout buttons = new LinearLayout(getActivity());
		buttons.setGravity(Gravity.END);
		mBtnClear = addButton(buttons, "清除");
		mBtnCancel = addButton(buttons, "取消");
		mBtnSure = addButton(buttons, "确定");
		root.addView(buttons);
		return root;
	}

	private Button addButton(LinearLayout parent, String text) {
		Button button = new Button(getActivity());
		button.setText(text);
		button.setOnClickListener(this);
		parent.addView(button);
		return button;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_YEAR, mCalendar.get(Calendar.YEAR));
		outState.putInt(KEY_MONTH, mCalendar.get(Calendar.MONTH));
		outState.putInt(KEY_DAY, mCalendar.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onClick(View v) {
		// Vibrates only once the picker exists, and before any callback runs.
		tryVibrate();
		if (mCallBack != null) {
			if (v == mBtnSure) {
				// The month passed on is 0-based, so March arrives as 2.
				mCallBack.onDateSet(this, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
						mCalendar.get(Calendar.DAY_OF_MONTH));
			} else if (v == mBtnClear) {
				mCallBack.onClear();
			} else if (v == mBtnCancel) {
				mCallBack.onCansel();
			}
		}
		// The dialog closes after any click, even when no callback is set.
		dismiss();
	}

	@Override
	public void onYearSelected(int year) {
		// Moving to day 1 first keeps the year change from rolling into the next month; the old
		// day is then clamped to the new month's length. For example, Feb 29 2024 moved to 2023
		// goes to day 1, then year 2023, then min(29, 28), which gives Feb 28.
		int day = mCalendar.get(Calendar.DAY_OF_MONTH);
		mCalendar.set(Calendar.DAY_OF_MONTH, 1);
		mCalendar.set(Calendar.YEAR, year);
		mCalendar.set(Calendar.DAY_OF_MONTH, Math.min(day, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
		if (mDatePicker != null) {
			mDatePicker.updateDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
					mCalendar.get(Calendar.DAY_OF_MONTH));
		}
		notifyDateChanged();
	}

	@Override
	public void onDayOfMonthSelected(int year, int month, int day) {
		// Calendar's lenient default applies, so an out-of-range day rolls over: (2023, 1, 30)
		// becomes March 2.
		mCalendar.set(year, month, day);
		notifyDateChanged();
	}

	private void notifyDateChanged() {
		// Listeners are called in HashSet order, which is not the order they were registered.
		for (OnDateChangedListener listener : mListeners) {
			listener.onDateChanged();
		}
	}

	@Override
	public SimpleMonthAdapter.CalendarDay getSelectedDay() {
		// Each call builds a new CalendarDay from mCalendar.
		return new SimpleMonthAdapter.CalendarDay(mCalendar);
	}

	@Override
	public void tryVibrate() {
		if (mDatePicker != null) {
			mDatePicker.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		}
	}

	@Override
	public int getMinYear() {
		return MIN_YEAR;
	}

	@Override
	public int getMaxYear() {
		return MAX_YEAR;
	}

	@Override
	public int getFirstDayOfWeek() {
		// Depends on the default locale, so it is Sunday in some locales and Monday in others.
		return mCalendar.getFirstDayOfWeek();
	}

	@Override
	public void registerOnDateChangedListener(OnDateChangedListener listener) {
		mListeners.add(listener);
	}

	/**
	 * 选择结果的回调
	 */
	public interface OnDateSetListener {
		void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day);

		void onClear();

		void onCansel();
	}

	/**
	 * 选中的日期改变时回调
	 */
	public interface OnDateChangedListener {
		void onDateChanged();
	}
}
