/*
 * Lets a user create a task or, when launched with the isNotAdd extra, load and edit an existing
 * one, then sends it to the server through MemoApi. In edit mode onCreate fetches the task by id,
 * parseJson turns the reply into a TaskEntity, and setData fills the form and unlocks it only for
 * the creator. Start and end times live in the shared fields mYear through mMinute and in the
 * strings mStartTime and mEndTime, which the all-day toggle, the date/time popup and setData all
 * overwrite. The linked contact, client, opportunity, participants and assignee come back from
 * picker activities in onActivityResult, and reminders come back from RemindSelectFragment. Saving
 * runs dataCheck, which copies form values into the entity, then getSaveData, which posts an
 * EventBus event and finishes the activity on success.
 */
package com.day.likecrm.memo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.day.likecrm.R;
import com.day.likecrm.client.activity.SelectCustomerActivity;
import com.day.likecrm.common.base.BaseFragmentActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.TimeUtil;
import com.day.likecrm.contacts.ContactsActivity;
import com.day.likecrm.contacts.baen.Person;
import com.day.likecrm.memo.api.MemoApi;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.memo.entity.TaskEntity;
import com.day.likecrm.memo.fragment.RemindSelectFragment;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.okhttp.callback.StringCallback;
import com.day.likecrm.opportunity.activity.SelectOpportunityActivity;
import com.day.likecrm.opportunity.entity.OpportunityEntity;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnRemindSelect so RemindSelectFragment can hand back the chosen reminder text and
 * ids.
 */
public class AddMemoActivity extends BaseFragmentActivity implements
		View.OnClickListener, RemindSelectFragment.OnRemindSelect {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult;
	 * ADD_CUS_DETA_CONTACT_FLG is the one used for the client picker, not for contacts.
	 */
	public static final int ADD_MEMO_CONTACT_FLG = 100;
	public static final int ADD_CUS_DETA_CONTACT_FLG = 110;
	public static final int ADD_CUS_DETA_OPPORTUNITY_FLG = 111;
	public static final int ADD_CUS_DETA_PARTNER_FLG = 112;
	/** 被指派人 */
	public static final int ADD_CUS_DETA_DESIGNATE_FLG = 113;

	/**
	 * Reminder labels, running from zero minutes to one day, indexed by the numeric ids stored in
	 * the task's remind string; setData maps each id into this array, so ids must lie between 0
	 * and 5.
	 */
	private static String remind[] = { "0分钟", "5分钟", "15分钟", "30分钟", "1小时",
			"1天" };

	private TextView startDataTV, endDataTV, opportunityTV, clientTV, remindTV,
			contactTV, cooperateTV, designateTV;

	private TimePicker mTimePicker;

	private DatePicker mDatePicker;

	private PopupWindow popWindow;

	private Context context;
	/**
	 * Task being created or edited; onCreate replaces it with the intent's entity in edit mode,
	 * and getData replaces it again with the server copy, so views and pickers must read it after
	 * those steps.
	 */
	public TaskEntity mSaleBackLosg;
	/**
	 * True while the all-day toggle is on; dataCheck stores it as repetitionPeriod 1, and setData
	 * sets it back from any repetitionPeriod above zero.
	 */
	private boolean isAllDay = false;
	private ShowRoundProcessDialog lodingDiaog;

	private EditText nameEdit, descriptionEdit;

	/**
	 * Working date parts shared by initDate, the toggle listener and the popup; mMonth is 1-based,
	 * so DatePicker.init receives mMonth - 1.
	 */
	private int mYear, mMonth, mDay, mHour, mMinute;

	private String mWeek;

	/**
	 * Times are kept as "year-month-day hour:minute:seconds" without zero padding, so 9:05 on the
	 * seventh of March becomes "year-3-7 9:5:00"; initPopupWindow splits them on space, dash and
	 * colon, so this layout must hold.
	 */
	private String mStartTime, mEndTime;

	/**
	 * isNotAdd selects edit mode; isfrist lets the toggle listener ignore its first change when
	 * the form was loaded as all-day.
	 */
	private boolean isNotAdd = false, isfrist = true, isNotEdit = false;

	/**
	 * Number of participants picked most recently, checked by dataCheck against a limit of five.
	 */
	private int count;

	private String userId;
	private long allDayId = 0;

	/**
	 * Views and default times are set up before the edit-mode branch, so setData can overwrite
	 * them once the server reply arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_memo);
		StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
		this.context = this;
		mSaleBackLosg = new TaskEntity();
		lodingDiaog = new ShowRoundProcessDialog(context);
		isNotAdd = getIntent().getBooleanExtra("isNotAdd", false);
		isNotEdit = getIntent().getBooleanExtra("isNotEdit", false);

		// Employee id of the current user, compared with the task's creator id to decide who may
		// edit or save.
		userId = (String) SharedPreferencesConfig.config(context).get("EMPID");

		inintView();
		initDate();

		if (isNotAdd) {
			mSaleBackLosg = (TaskEntity) getIntent().getSerializableExtra(
					"SaleBackLog");
			((TextView) findViewById(R.id.top_title)).setText("编辑任务");

			// The toggle is disabled in edit mode, so all-day status then comes only from the
			// loaded task.
			findViewById(R.id.add_memo_TogBtn).setEnabled(false);
			if (!NetWorkAvailable.isNetworkAvailable(context)) {
				// 网路不可用
				Toast.makeText(context, "网路不可用", Toast.LENGTH_SHORT).show();
			} else {
				// getData needs the id from the entity passed in; either of its callbacks cancels
				// the dialog shown here.
				getData();
				lodingDiaog.show();
			}
		}

	}

	/**
	 * Locks every input so a user who did not create the task can view it but not change it;
	 * setEdit is the reverse, and setData picks one of the two by creator id.
	 */
	private void setNoEdite() {
		nameEdit.setEnabled(false);
		descriptionEdit.setEnabled(false);

		startDataTV.setEnabled(false);
		endDataTV.setEnabled(false);
		opportunityTV.setEnabled(false);
		clientTV.setEnabled(false);
		contactTV.setEnabled(false);
		remindTV.setEnabled(false);
		cooperateTV.setEnabled(false);
		designateTV.setEnabled(false);
	}

	private void setEdit() {
		nameEdit.setEnabled(true);
		descriptionEdit.setEnabled(true);

		startDataTV.setEnabled(true);
		endDataTV.setEnabled(true);
		opportunityTV.setEnabled(true);
		clientTV.setEnabled(true);
		contactTV.setEnabled(true);
		remindTV.setEnabled(true);
		cooperateTV.setEnabled(true);
		designateTV.setEnabled(true);
	}

	/**
	 * Copies the loaded task into the form and rebuilds mStartTime and mEndTime from its start and
	 * end, so a save made without touching the pickers resends the same times. All-day tasks show
	 * only the date and weekday; others add the hour and a zero-padded minute, so minute 5 shows
	 * as "9:05".
	 */
	private void setData() {
		if (!TextUtils.isEmpty(mSaleBackLosg.getTaskName())) {
			nameEdit.setText(mSaleBackLosg.getTaskName());
			nameEdit.setSelection(mSaleBackLosg.getTaskName().length());
		}
		descriptionEdit.setText(mSaleBackLosg.getInfo());
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(StringUtil.longStrDate(mSaleBackLosg.getStartTime()));
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar months are 0-based; adding one matches the 1-based month used in labels and
		// time strings.
		int month = calendar.get(Calendar.MONTH) + 1;
		int year = calendar.get(Calendar.YEAR);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		String week = TimeUtil.getWeek(year + "-" + month + "-" + day);
		String min = minute + "";
		if (minute < 10) {
			min = "0" + min;
		}
		if (mSaleBackLosg.getRepetitionPeriod() > 0) {
			startDataTV.setText(month + "月" + day + "日　" + week);
		} else {
			startDataTV.setText(month + "月" + day + "日　" + week + "　　" + hour
					+ ":" + min);
		}
		// The minute is left unpadded here, unlike in the label, to keep the layout that
		// initPopupWindow parses.
		mStartTime = year + "-" + month + "-" + day + " " + hour + ":" + minute
				+ ":00";
		calendar.setTime(StringUtil.longStrDate(mSaleBackLosg.getEndTime()));
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		week = TimeUtil.getWeek(year + "-" + month + "-" + day);
		min = minute + "";
		if (minute < 10) {
			min = "0" + min;
		}

		if (mSaleBackLosg.getRepetitionPeriod() > 0) {
			endDataTV.setText(month + "月" + day + "日　" + week);
		} else {
			endDataTV.setText(month + "月" + day + "日　" + week + "　　" + hour
					+ ":" + min);
		}

		mEndTime = year + "-" + month + "-" + day + " " + hour + ":" + minute
				+ ":00";

		contactTV.setText(mSaleBackLosg.getContactsName());

		clientTV.setText(mSaleBackLosg.getClientName());

		opportunityTV.setText(mSaleBackLosg.getChanceName());

		cooperateTV.setText(mSaleBackLosg.getParticipantName());

		designateTV.setText(mSaleBackLosg.getDesignateName());

		// The remind value holds comma-separated indexes into remind[]; blank pieces from a
		// trailing comma are skipped and each label is followed by a comma, so "1,3," shows the
		// 5-minute and 30-minute labels.
		if (mSaleBackLosg.getRemind() != null
				&& !mSaleBackLosg.getRemind().replaceAll(" ", "").equals("")) {
			String[] id = mSaleBackLosg.getRemind().split(",");
			String strs = "";
			for (int i = 0; i < id.length; i++) {
				if (!id[i].equals("")) {
					strs += remind[Integer.valueOf(id[i])] + ",";
				}
			}
			remindTV.setText(strs);
		}
		// setChecked fires the toggle listener; isAllDay is set first, so that listener's
		// first-call branch swallows this change instead of resetting the loaded times to today's
		// working date.
		if (mSaleBackLosg.getRepetitionPeriod() > 0) {
			isAllDay = true;

			((ToggleButton) findViewById(R.id.add_memo_TogBtn)).setChecked(true);
		}
		Logger.d(mSaleBackLosg.getCreateId() + "===" + userId);
		// Only the creator gets an editable form; the save button repeats this check in onClick.
		if (mSaleBackLosg.getCreateId().equals(userId)) {
			setEdit();
		} else {
			setNoEdite();
		}
	}

	/**
	 * Binds views and click handlers; must run before initDate, which writes into startDataTV and
	 * endDataTV.
	 */
	private void inintView() {

		((TextView) findViewById(R.id.top_title)).setText("新增任务");
		findViewById(R.id.top_lef).setOnClickListener(this);
		findViewById(R.id.top_ref).setOnClickListener(this);
		((ToggleButton) findViewById(R.id.add_memo_TogBtn))
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Swallows the first callback when the task was loaded as all-day (see
						// setData); every later change recomputes both times from the current
						// working date.
						if (isfrist && isAllDay) {
							isfrist = false;
						} else {
							isfrist = false;
							isAllDay = isChecked;
							String min = "";
							// All-day spans the working day from 09:00:00 to 23:59:59; switching
							// it off collapses start and end onto the same working date and time.
							if (isAllDay) {
								startDataTV.setText(mMonth + "月" + mDay + "日　"
										+ mWeek);

								mStartTime = mYear + "-" + mMonth + "-" + mDay
										+ " " + "09:00:00";

								endDataTV.setText(mMonth + "月" + mDay + "日　"
										+ mWeek);

								mEndTime = mYear + "-" + mMonth + "-" + mDay
										+ " " + "23:59:59";

							} else {
								min = mMinute + "";
								if (mMinute < 10) {
									min = "0" + min;
								}
								startDataTV.setText(mMonth + "月" + mDay + "日　"
										+ mWeek + "　　" + mHour + ":" + min);

								mStartTime = mYear + "-" + mMonth + "-" + mDay
										+ " " + mHour + ":" + mMinute + ":00";

								endDataTV.setText(mMonth + "月" + mDay + "日　"
										+ mWeek + "　　" + mHour + ":" + min);

								mEndTime = mYear + "-" + mMonth + "-" + mDay
										+ " " + mHour + ":" + mMinute + ":00";
							}
						}
					}
				});

		nameEdit = (EditText) findViewById(R.id.add_memo_NameEditText);
		descriptionEdit = (EditText) findViewById(R.id.add_memo_description);

		startDataTV = (TextView) findViewById(R.id.add_memo_startDataTextview);
		endDataTV = (TextView) findViewById(R.id.add_memo_endDataTextview);
		opportunityTV = (TextView) findViewById(R.id.add_memo_opportunity);
		clientTV = (TextView) findViewById(R.id.add_memo_client);
		contactTV = (TextView) findViewById(R.id.add_memo_contact);
		remindTV = (TextView) findViewById(R.id.add_memo_remind);
		cooperateTV = (TextView) findViewById(R.id.add_memo_cooperate);
		designateTV = (TextView) findViewById(R.id.add_memo_designate);

		startDataTV.setOnClickListener(this);
		endDataTV.setOnClickListener(this);
		remindTV.setOnClickListener(this);
		contactTV.setOnClickListener(this);
		clientTV.setOnClickListener(this);
		opportunityTV.setOnClickListener(this);
		cooperateTV.setOnClickListener(this);
		designateTV.setOnClickListener(this);
	}

	/**
	 * Seeds the working date parts and both times from the current moment, so a new task starts
	 * and ends at the same minute until the user changes them.
	 */
	private void initDate() {

		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH) + 1;
		mDay = c.get(Calendar.DAY_OF_MONTH);

		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		String str = mYear + "-" + mMonth + "-" + mDay;
		mWeek = TimeUtil.getWeek(str);
		String minStr = mMinute + "";
		if (mMinute < 10) {
			minStr = "0" + minStr;
		}
		mStartTime = mYear + "-" + mMonth + "-" + mDay + " " + mHour + ":"
				+ mMinute + ":00";

		mEndTime = mYear + "-" + mMonth + "-" + mDay + " " + mHour + ":"
				+ mMinute + ":00";

		startDataTV.setText(mMonth + "月" + mDay + "日　" + mWeek + "　　" + mHour
				+ ":" + minStr);
		endDataTV.setText(mMonth + "月" + mDay + "日　" + mWeek + "　　" + mHour
				+ ":" + minStr);

	}

	/**
	 * Builds a new picker popup on each call, with mode 0 for the start and any other value for
	 * the end. It first parses the chosen time string back into the working fields so the pickers
	 * open on the stored value, and the picker listeners then edit those fields live. Only the
	 * confirm button writes them back to mStartTime or mEndTime; cancel just dismisses, leaving
	 * the working fields changed but the time strings as they were. The caller decides which
	 * pickers are visible and shows the popup.
	 */
	private void initPopupWindow(final int mode) {
		// Hides the soft keyboard so it does not cover the popup.
		closeInputFromWindow();
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.memo_time_select_dia, null);
		final TextView textView = (TextView) layout.findViewById(R.id.textView1);
		mDatePicker = (DatePicker) layout.findViewById(R.id.datePicker);
		mTimePicker = (TimePicker) layout.findViewById(R.id.timePicker);

		// Keeps the pickers' inner edit fields from taking focus, so values change by scrolling
		// rather than by typing.
		mDatePicker
				.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

		mTimePicker
				.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

		// Selectable dates run from six months before today to one year after.
		Calendar maxCalendar = Calendar.getInstance();
		maxCalendar.add(Calendar.YEAR, 1);
		mDatePicker.setMaxDate(maxCalendar.getTimeInMillis());

		Calendar minCalendar = Calendar.getInstance();
		minCalendar.add(Calendar.MONTH, -6);
		mDatePicker.setMinDate(minCalendar.getTimeInMillis());

		if (mode == 0) {
			// 开始时间
			String[] str = mStartTime.split(" ")[0].split("-");
			mYear = Integer.valueOf(str[0]);
			mMonth = Integer.valueOf(str[1]);
			mDay = Integer.valueOf(str[2]);

			str = mStartTime.split(" ")[1].split(":");
			mHour = Integer.valueOf(str[0]);
			mMinute = Integer.valueOf(str[1]);

			String min = mMinute + "";
			if (mMinute < 10) {
				min = "0" + min;
			}
			mWeek = TimeUtil.getWeek(mYear + "-" + mMonth + "-" + mDay);
			if (!isAllDay) {
				textView.setText(mYear + "年" + mMonth + "月" + mDay + "日　" + mHour
						+ ":" + min + "　"+mWeek);
			} else {
				textView.setText(mYear + "年" + mMonth + "月" + mDay + "日　"+mWeek);
			}
		} else {
			// 结束时间
			String[] str = mEndTime.split(" ")[0].split("-");
			mYear = Integer.valueOf(str[0]);
			mMonth = Integer.valueOf(str[1]);
			mDay = Integer.valueOf(str[2]);

			str = mEndTime.split(" ")[1].split(":");
			mHour = Integer.valueOf(str[0]);
			mMinute = Integer.valueOf(str[1]);

			String min = mMinute + "";
			if (mMinute < 10) {
				min = "0" + min;
			}
			mWeek = TimeUtil.getWeek(mYear + "-" + mMonth + "-" + mDay);
			if (!isAllDay) {
				textView.setText(mYear + "年" + mMonth + "月" + mDay + "日　" + mHour
						+ ":" + min + "　"+mWeek);
			} else {
				textView.setText(mYear + "年" + mMonth + "月" + mDay + "日　"+mWeek);
			}
		}

		// The date listener keeps the working fields and weekday in step; in all-day mode it also
		// forces the hour and minute and the header shows only the date, while the confirm button
		// still writes the fixed all-day times.
		mDatePicker.init(mYear, mMonth - 1, mDay,
				new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mYear = year;
						mMonth = monthOfYear + 1;
						mDay = dayOfMonth;
						String str = mYear + "-" + mMonth + "-" + mDay;
						mWeek = TimeUtil.getWeek(str);
						if (isAllDay) {
							textView.setText(str);
							if (mode == 0) {
								mHour = 9;
								mMinute = 0;
							} else {
								mHour = 24;
								mMinute = 0;
							}
							textView.setText(mYear + "年" + mMonth + "月" + mDay + "日　"+mWeek);
						} else {
							String min = mMinute + "";
							if (mMinute < 10) {
								min = "0" + min;
							}
							textView.setText(mYear + "年" + mMonth + "月" + mDay + "日　" + mHour
									+ ":" + min + "　"+mWeek);
						}
					}
				});

		// Both values come from the time string parsed above, so the time picker opens on the
		// stored start or end.
		mTimePicker.setCurrentMinute(mMinute);
		mTimePicker.setCurrentHour(mHour);

		mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				mHour = hourOfDay;
				mMinute = minute;
				String min = mMinute + "";
				if (mMinute < 10) {
					min = "0" + min;
				}
				String str = mYear + "年" + mMonth + "月" + mDay + "日";
				textView.setText(str + "　" + mHour + ":" + min+"　"+mWeek);
			}
		});

		layout.findViewById(R.id.time_button1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popWindow.dismiss();
					}
				});

		// Writes the working fields into the time string for this mode. For a timed task, choosing
		// a start also moves the end to the same moment, so the end cannot remain before a newly
		// chosen start; choosing an end changes only the end.
		layout.findViewById(R.id.time_button2).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String min = mMinute + "";
						if (mMinute < 10) {
							min = "0" + min;
						}
						if (isAllDay) {

							if (mode == 0) {
								startDataTV.setText(mMonth + "月" + mDay + "日　"
										+ mWeek);
								mStartTime = mYear + "-" + mMonth + "-" + mDay
										+ " " + "09:00:00";
							} else {
								endDataTV.setText(mMonth + "月" + mDay + "日　"
										+ mWeek);
								mEndTime = mYear + "-" + mMonth + "-" + mDay
										+ " " + "23:59:59";
							}
						} else {
							mTimePicker.setIs24HourView(true);
							mTimePicker.getCurrentHour();
							mTimePicker.setIs24HourView(false);

							if (mode == 0) {
								startDataTV.setText(mMonth + "月" + mDay + "日　"
										+ mWeek + "　　" + mHour + ":" + min);
								mStartTime = mYear + "-" + mMonth + "-" + mDay
										+ " " + mHour + ":" + mMinute + ":00";

								endDataTV.setText(mMonth + "月" + mDay + "日　"
										+ mWeek + "　　" + mHour + ":" + min);
								mEndTime = mYear + "-" + mMonth + "-" + mDay
										+ " " + mHour + ":" + mMinute + ":00";
							} else {
								endDataTV.setText(mMonth + "月" + mDay + "日　"
										+ mWeek + "　　" + mHour + ":" + min);

								mEndTime = mYear + "-" + mMonth + "-" + mDay
										+ " " + mHour + ":" + mMinute + ":00";
							}
						}
						popWindow.dismiss();

					}
				});

		popWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// 设置点击外部消失
		popWindow.setOutsideTouchable(true);
		popWindow.setTouchable(true);

		popWindow.setFocusable(true);
		// 监听dismiss
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		// Dims the activity window while the popup is open; the dismiss listener set above
		// restores full opacity however the popup is closed.
		backgroundAlpha(0.5f);
	}

	/**
	 * 设置屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * Routes taps from the title bar buttons, the two date fields and the picker fields.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.top_ref:
			// In edit mode only the creator may save, repeating the lock that setData applies to
			// the form.
			if (isNotAdd) {
				// 编辑
				if (!userId.equals(mSaleBackLosg.getCreateId())) {
					Toast.makeText(context, "只有创建人可以操作！", Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
			if (dataCheck()) {
				saveData();
			}
			break;
		case R.id.top_lef:

			finish();
			break;
		case R.id.add_memo_startDataTextview:

			// The start popup shows the date picker and, unless the task is all-day, the time
			// picker.
			initPopupWindow(0);
			if (isAllDay) {
				mDatePicker.setVisibility(View.VISIBLE);
				mTimePicker.setVisibility(View.GONE);
			} else {
				mDatePicker.setVisibility(View.VISIBLE);
				mTimePicker.setVisibility(View.VISIBLE);
			}

			popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;

		case R.id.add_memo_endDataTextview:
			initPopupWindow(1);

			// For a timed task the end popup offers only the time, so the end keeps the date
			// copied from the start; all-day ends offer only the date.
			if (!isAllDay) {
				mDatePicker.setVisibility(View.GONE);
				mTimePicker.setVisibility(View.VISIBLE);
			} else {
				mDatePicker.setVisibility(View.VISIBLE);
				mTimePicker.setVisibility(View.GONE);
			}

			popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.add_memo_contact:
			// The contact picker receives the chosen client's id as customId, the same value the
			// opportunity picker gets.
			Intent intent = new Intent(this, ContactsActivity.class);
			intent.putExtra("AddMemoActivity", "AddMemoActivity");
			intent.putExtra("customId", mSaleBackLosg.getClientId());
			intent.putExtra("CHECKMODE", false);
			startActivityForResult(intent, ADD_MEMO_CONTACT_FLG);
			break;
		case R.id.add_memo_client:
			Intent intents = new Intent(this, SelectCustomerActivity.class);
			startActivityForResult(intents, ADD_CUS_DETA_CONTACT_FLG);
			break;
		case R.id.add_memo_opportunity:
			Intent intento = new Intent(this, SelectOpportunityActivity.class);
			intento.putExtra("customId", mSaleBackLosg.getClientId());
			startActivityForResult(intento, ADD_CUS_DETA_OPPORTUNITY_FLG);
			break;

		case R.id.add_memo_cooperate:
			// Participants and assignee both use MemoPartnerActivity, told apart by the mode extra
			// (5 here, 4 below); only this call passes the current selection.
			Intent intentp = new Intent(this, MemoPartnerActivity.class);
			intentp.putExtra("selected", mSaleBackLosg.getParticipant());
			intentp.putExtra("mode", 5);
			startActivityForResult(intentp, ADD_CUS_DETA_PARTNER_FLG);
			break;
		case R.id.add_memo_designate:
			Intent intentd = new Intent(this, MemoPartnerActivity.class);
			intentd.putExtra("mode", 4);
			startActivityForResult(intentd, ADD_CUS_DETA_DESIGNATE_FLG);

			break;

		case R.id.add_memo_remind:
			// Shows the reminder chooser inside the R.id.ul container, seeded with the current
			// reminder text; the choice returns through onRemindSelect.
			Fragment cfragment = getSupportFragmentManager()
					.findFragmentByTag("company");
			FragmentTransaction cft = getSupportFragmentManager()
					.beginTransaction();
			cft.setCustomAnimations(R.anim.move_in, R.anim.move_out);
			if (cfragment == null) {
				cfragment = RemindSelectFragment.newInstance(remindTV.getText()
						.toString());
				cft.replace(R.id.ul, cfragment, "remind");
				cft.setTransition(FragmentTransaction.TRANSIT_ENTER_MASK);
			} else {
				cft.show(cfragment);
			}
			cft.commit();

			break;
		default:
			break;
		}
	}

	/**
	 * Copies description, times and the all-day flag into the task before any check, then
	 * validates in order: a non-empty name, at most five participants, and a start not after the
	 * end. The first failure shows a toast and returns false; the name is stored only when it is
	 * non-empty.
	 */
	private boolean dataCheck() {
		boolean isDataOk = false;
		mSaleBackLosg.setInfo(descriptionEdit.getText().toString());
		mSaleBackLosg.setEndTime(mEndTime);
		mSaleBackLosg.setStartTime(mStartTime);

		if (isAllDay) {
			mSaleBackLosg.setRepetitionPeriod(1);
		} else {
			mSaleBackLosg.setRepetitionPeriod(0);
		}

		if (nameEdit.getText().toString().equals("")) {
			Toast.makeText(context, "请输入待办名称", Toast.LENGTH_SHORT).show();
		} else {
			mSaleBackLosg.setTaskName(nameEdit.getText().toString());
			if (count > 5) {
				Toast.makeText(context, "最多选择5个参与人", Toast.LENGTH_SHORT).show();
			} else {
				if (!compareTime(StringUtil.longStrDate(mSaleBackLosg
						.getStartTime()), StringUtil.longStrDate(mSaleBackLosg
						.getEndTime()))) {
					Toast.makeText(context, "开始时间必须早于或等于结束时间",
							Toast.LENGTH_SHORT).show();
				} else {
					isDataOk = true;
				}
			}
		}

		return isDataOk;
	}

	/**
	 * Needs a network, otherwise only a toast is shown. Every branch calls getSaveData and shows
	 * the loading dialog, which its callbacks cancel.
	 */
	private void saveData() {
		if (!NetWorkAvailable.isNetworkAvailable(context)) {
			// 网路不可用
			Toast.makeText(context, "网路不可用", Toast.LENGTH_SHORT).show();
		} else {
			if (isNotAdd) {
				// 编辑
				getSaveData();
				lodingDiaog.show();
			} else {
				if (isAllDay) {
					getSaveData();
				} else {
					getSaveData();
				}
				lodingDiaog.show();
			}
		}
	}

	/**
	 * Each picker result updates both the visible text and the matching id on the task; -1 is the
	 * value of Activity.RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == ADD_MEMO_CONTACT_FLG)
				&& (resultCode == Activity.RESULT_OK)) {
			Person person = (Person) data.getSerializableExtra("person");
			contactTV.setText(person.getContactsName());

			mSaleBackLosg.setContactsId("" + person.getContactsId());

		} else if (requestCode == ADD_CUS_DETA_CONTACT_FLG && resultCode == -1) {
			SaleClient salce = (SaleClient) data.getSerializableExtra("sale");
			// This client id is what the contact and opportunity pickers later receive as
			// customId.
			mSaleBackLosg.setClientId("" + salce.getClientId());
			clientTV.setText(salce.getClientName());
		} else if (requestCode == ADD_CUS_DETA_OPPORTUNITY_FLG
				&& resultCode == -1) {
			OpportunityEntity salce = (OpportunityEntity) data
					.getSerializableExtra("SaleChance");
			mSaleBackLosg.setChanceId("" + salce.getId());
			opportunityTV.setText(salce.getName());
		} else if (requestCode == ADD_CUS_DETA_PARTNER_FLG && resultCode == -1) {
			@SuppressWarnings("unchecked")
			List<Partner> partner = (List<Partner>) data
					.getSerializableExtra("partner");

			String id = "";
			String name = "";
			// count feeds the five-participant limit in dataCheck; each id and name is followed by
			// a comma, so two partners a and b give "a,b,".
			count = partner.size();
			for (Partner par : partner) {
				id = id + par.getId() + ",";
				name = name + par.getName() + ",";
			}
			mSaleBackLosg.setParticipant(id);
			cooperateTV.setText(name);
		} else if (requestCode == ADD_CUS_DETA_DESIGNATE_FLG
				&& resultCode == Activity.RESULT_OK) {
			@SuppressWarnings("unchecked")
			List<Partner> partner = (List<Partner>) data
					.getSerializableExtra("partner");

			String id = "";
			String name = "";
			// Assignee ids and names are concatenated with no separator, so choosing one person
			// stores exactly that person's id and name.
			for (Partner par : partner) {
				id = id + par.getId();
				name = name + par.getName();
			}
			mSaleBackLosg.setDesignate(id);
			mSaleBackLosg.setDesignateName(name);
			designateTV.setText(name);
		}

	}

	/**
	 * Called by RemindSelectFragment with the display text and the comma-separated indexes into
	 * remind[] that setData later decodes.
	 */
	@Override
	public void onRemindSelect(String str, String ids) {
		remindTV.setText(str);
		mSaleBackLosg.setRemind(ids);
	}

	/**
	 * Returns true when start is before or equal to end, comparing full instants through
	 * Calendar.compareTo; equal times pass, so a zero-length task is accepted.
	 */
	private boolean compareTime(Date start, java.util.Date sub) {
		boolean s = false;
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		c1.setTime(start);
		c2.setTime(sub);

		int result = c1.compareTo(c2);
		if (result <= 0) {
			s = true;
		} else {
			s = false;
		}

		return s;
	}

	/**
	 * peekDecorView returns null until the window's decor view exists; then there is no window
	 * token to hide the keyboard from.
	 */
	private void closeInputFromWindow() {
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	// 查询一条记录
	private void getData() {
		// Fetches the task by the id of the entity passed in. On success the first parsed entity
		// replaces mSaleBackLosg and fills the form; a reply with an error code yields an empty
		// list, so get(0) throws and lands in the catch, which shows the same toast as a network
		// failure.
		MemoApi.seleteTask(mSaleBackLosg.getId()).execute(this, new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int i) {
				lodingDiaog.cancel();
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response, int i) {

				lodingDiaog.cancel();
				try {
					mSaleBackLosg = parseJson(response).get(0);
					setData();
				} catch (Exception e) {
					Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Maps a reply with returnCode 0 to TaskEntity objects, reading the view variants of the times
	 * and copying initiator into createId, which decides edit rights. A nonzero code shows the
	 * server message and returns an empty list; a missing key or bad JSON is printed, and whatever
	 * was parsed so far is returned.
	 */
	private List<TaskEntity> parseJson(String str) {
		List<TaskEntity> list = new ArrayList<TaskEntity>();
		try {
			JSONObject obj = new JSONObject(str);
			int returnCode = obj.getInt("returnCode");
			String msg = obj.getString("returnMessage");
			// 验证是否成功
			if (returnCode == 0) {

				JSONArray recordArray = obj.getJSONArray("returnData");
				for (int i = 0; i < recordArray.length(); i++) {
					JSONObject recordObj = (JSONObject) recordArray.get(i);
					TaskEntity entity = new TaskEntity();

					entity.setCorpId(recordObj.getString("corpId"));
					entity.setEndTime(recordObj.getString("endTimeView"));
					entity.setStartTime(recordObj.getString("startTimeView"));
					entity.setGroupId(recordObj.getString("groupId"));
					entity.setId(recordObj.getString("id"));
					entity.setTaskName(recordObj.getString("name"));
					entity.setRepetitionPeriod(recordObj
							.getInt("repetitionPeriod"));
					entity.setChanceId(recordObj.getString("chanceId"));
					entity.setClientId(recordObj.getString("clientId"));
					entity.setContactsId(recordObj.getString("contactsId"));
					entity.setInfo(recordObj.getString("info"));
					entity.setInitiator(recordObj.getString("initiator"));
					entity.setParticipant(recordObj.getString("participant"));
					entity.setRemind(recordObj.getString("remind"));
					entity.setContactsName(recordObj.getString("contactsName"));
					entity.setChanceName(recordObj.getString("chanceName"));
					entity.setClientName(recordObj.getString("clientName"));
					entity.setInitiatorName(recordObj.getString("initiatorName"));
					entity.setParticipantName(recordObj.getString("participantName"));
					entity.setCreateId(recordObj.getString("initiator"));
					// A designate of "0" is stored as empty text, meaning no assignee.
					if ("0".equals(recordObj.getString("designate"))) {
						entity.setDesignate("");
					} else {
						entity.setDesignate(recordObj.getString("designate"));
					}
					entity.setDesignateName(recordObj.getString("designateName"));

					list.add(entity);
				}

			} else {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	// 保存一条记录
	private void getSaveData() {
		// isNotAdd tells MemoApi.saveTask whether to update or create. On returnCode 0 the change
		// is announced, RESULT_OK is set for the caller and the screen closes; any other code
		// shows the server message and leaves the form open for another try.
		MemoApi.saveTask(isNotAdd, mSaleBackLosg).execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {

			@Override
			public void onError(Call call, Exception e, int i) {
				lodingDiaog.cancel();
				if (isNotAdd) {
					Toast.makeText(context, "编辑失败", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "新增失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onResponse(BaseBean response, int i) {
				lodingDiaog.cancel();
				if (response.getReturnCode() == 0) {
					if (isNotAdd) {
						Toast.makeText(context, "编辑成功", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(context, "新增成功", Toast.LENGTH_SHORT)
								.show();
					}
					// Posted before finish so screens subscribed on the default EventBus learn
					// that a task was added or edited.
					EventBus.getDefault().post(new MemoMessageEvent("AddMemoActivity"));
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					Toast.makeText(context, response.getReturnMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}
}
