/*
 * Collects the filter criteria for logs (read state, senders, log type and send date) and returns
 * them to the caller as a FilterEntity. Each row opens its own chooser. Two list popups are built
 * once and reused, a partner picker is started for result with request code 100, and a date popup
 * is rebuilt on every open. The choices are kept in searchType, senderIds, logType and sendTime.
 * The top confirm button packs them through getData into the "data" extra and finishes with
 * RESULT_OK. Every popup dims the window to half alpha while open, and its dismiss listener
 * restores full alpha.
 */
package com.day.likecrm.record.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.TimePicker;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseFragmentActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.memo.activity.MemoPartnerActivity;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.record.adpate.SelectAdapter;
import com.day.likecrm.record.entity.FilterEntity;
import com.day.likecrm.view.datepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.List;

/**
 * 日志筛选
 *
 */
public class RecordFilterActivity extends BaseFragmentActivity implements
		OnClickListener, DatePickerDialog.OnDateSetListener {
	private Context context;
	private TextView topTitle;
	private TextView refTitle;

	private TextView readState;
	private TextView sendMan;
	private TextView recordType;
	private TextView sendDate;

	/**
	 * Defaults to "1", the id paired with the first state, so an untouched filter still returns
	 * that value; the other criteria default to empty strings.
	 */
	private String searchType = "1";
	private String logType = "";
	private String senderIds = "";
	private String sendTime = "";

	/**
	 * Hold comma-terminated lists built in onActivityResult; only copies with the last character
	 * cut off reach the label and senderIds.
	 */
	private String personNames = "";
	private String personIds = "";

	/**
	 * states and statesId are parallel arrays: the clicked list position indexes both, so display
	 * text and returned id must stay in the same order.
	 */
	private String[] states = { "全部", "已读", "未读" };
	private String[] statesId = { "1", "2", "0" };

	/**
	 * Parallel to typesId in the same way as states and statesId; the ids match the logType extras
	 * that RecordMainActivity sends when creating a log.
	 */
	private String[] types = { "日报", "周报", "月报" };
	private String[] typesId = { "daily", "weekly", "monthly" };

	private RevealLayout toRef;

	private PopupWindow statePopWindow;
	private PopupWindow typePopWindow;
	private PopupWindow popWindow;
	/**
	 * Shared scratch value written by initTimeDate, the date popup's confirm button, onDateSet and
	 * onClear; only sendTime is returned to the caller.
	 */
	private String mTime = "";
	private int mYear;
	private int mMonth;
	private int mDay;

	public static final String DATEPICKER_TAG = "datepicker";
	private DatePickerDialog datePickerDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_filter);
		StatusBarUtil.setSystemStatusColor(this,
				getResources().getColor(R.color.top_bg_color));

		// On recreation the date picker fragment is found again by DATEPICKER_TAG, and this
		// activity is reattached as its listener so a restored picker still reports to onDateSet.
		if (savedInstanceState != null) {
			DatePickerDialog dpd = (DatePickerDialog)
					getSupportFragmentManager().findFragmentByTag(DATEPICKER_TAG);
			if (dpd != null) {
				dpd.setOnDateSetListener(this);
			}
		}

		context = RecordFilterActivity.this;
		initViews();
	}

	private void initViews() {
		topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText("筛选");

		toRef = (RevealLayout) findViewById(R.id.top_ref);
		toRef.setVisibility(View.VISIBLE);
		toRef.setOnClickListener(this);
		refTitle = (TextView) findViewById(R.id.ref_title);
		refTitle.setText("确定");

		readState = (TextView) findViewById(R.id.read_state);
		findViewById(R.id.record_layout1).setOnClickListener(this);

		sendMan = (TextView) findViewById(R.id.send_man);
		findViewById(R.id.record_layout2).setOnClickListener(this);

		recordType = (TextView) findViewById(R.id.record_type);
		findViewById(R.id.record_layout3).setOnClickListener(this);

		sendDate = (TextView) findViewById(R.id.send_date);
		findViewById(R.id.record_layout4).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.record_layout1:
				// initStagePopupWindow must run before showAtLocation because it lazily creates
				// the window read on the next line and dims the background.
				initStagePopupWindow(0);
				statePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			case R.id.record_layout2:
				Intent intentd = new Intent(context, MemoPartnerActivity.class);
				intentd.putExtra("mode", 8);
				// Request code 100 is the one onActivityResult checks to read the chosen partners.
				startActivityForResult(intentd, 100);
				break;
			case R.id.record_layout3:
				initStagePopupWindow(1);
				typePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			case R.id.record_layout4:
				initPopupWindow();
				// initPopupWindow assigns a fresh popWindow each time, so the show call always
				// uses the newly built date layout.
				popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			case R.id.top_ref:
				Intent data = new Intent();
				// Fields still holding their defaults are sent as they are: searchType "1" and
				// empty strings for the rest.
				data.putExtra("data", getData());
				RecordFilterActivity.this.setResult(Activity.RESULT_OK, data);
				RecordFilterActivity.this.finish();
				break;
		}
	}

	private FilterEntity getData() {
		FilterEntity entity = new FilterEntity();
		entity.setLogType(logType);
		entity.setSearchType(searchType);
		entity.setSendTime(sendTime);
		entity.setSenderIds(senderIds);
		return entity;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			List<Partner> list = (List<Partner>) data.getSerializableExtra("partner");
			// A null or empty list changes nothing, so earlier senders stay selected.
			if (list != null && list.size() > 0) {
				String ids = "";
				String names = "";
				// Example: partners with ids 3 and 7 named A and B give ids "3,7," and names
				// "A,B,"; cutting the last character yields senderIds "3,7" and the label "A,B".
				for (Partner partner : list) {
					ids += partner.getId() + ",";
					names += partner.getName() + ",";
				}

				personNames = names;
				personIds = ids;
				senderIds = personIds.substring(0, personIds.length() - 1);
				if (!TextUtils.isEmpty(personNames)) {
					sendMan.setText(personNames.substring(0,
							personNames.length() - 1));
				} else {
					sendMan.setText("");
				}
			}
		}
	}

	private void initStagePopupWindow(final int type) {
		// Each window is created only on the first call for its type; later calls reuse the window
		// and its listeners and only dim the background again.
		if ((type == 0 && statePopWindow == null)
				|| (type == 1 && typePopWindow == null)) {

			LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.opportunity_stage_dia, null);

			ListView listView = (ListView) layout.findViewById(R.id.listView1);
			if (type == 0) {

				SelectAdapter adpater = new SelectAdapter(context, states);
				listView.setAdapter(adpater);
				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
						// The clicked position indexes both the label array and the id array.
						readState.setText(states[position]);
						searchType = statesId[position];
						statePopWindow.dismiss();
					}
				});

			} else if (type == 1) {

				SelectAdapter adpater = new SelectAdapter(context, types);
				listView.setAdapter(adpater);
				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
						recordType.setText(types[position]);
						logType = typesId[position];
						typePopWindow.dismiss();
					}
				});

			}

			PopupWindow popupWindow = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
			// Touches outside do not dismiss this list popup, so the user has to pick an item;
			// focusable lets the window take key events.
			popupWindow.setOutsideTouchable(false);

			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
			// Pairs with the dimming at the end of the method, restoring full alpha whichever way
			// the window closes.
			popupWindow.setOnDismissListener(new OnDismissListener() {

				public void onDismiss() {
					backgroundAlpha(1f);
				}
			});
			if (type == 0) {
				statePopWindow = popupWindow;
			} else if (type == 1) {
				typePopWindow = popupWindow;
			}
		}

		// Runs on every call, including calls that reuse an existing window.
		backgroundAlpha(0.5f);
	}

	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year, int month,
						  int day) {
		// Adds one to month and zero-pads month and day to two digits. Example: month 2 and day 5
		// give "-03-05", and month 10 and day 12 give "-11-12".
		if (month + 1 < 10 && day < 10) {
			mTime = year + "-0" + (month + 1) + "-0" + day;
		} else if (month + 1 < 10) {
			mTime = year + "-0" + (month + 1) + "-" + day;
		} else if (day < 10) {
			mTime = year + "-" + (month + 1) + "-0" + day;
		} else {
			mTime = year + "-" + (month + 1) + "-" + day;
		}

		sendTime = mTime;
		sendDate.setText(mTime);
	}

	/**
	 * 初始化时间
	 */
	private void initTimeDate() {
		// Calendar.MONTH is zero-based, so one is added; mMonth stays one-based throughout the
		// date popup.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH) + 1;
		mDay = c.get(Calendar.DAY_OF_MONTH);
		// Unpadded, e.g. month 3 and day 5 give "Y-3-5"; the string is only split back into
		// numbers by initPopupWindow.
		mTime = mYear + "-" + mMonth + "-" + mDay;
	}

	private void initPopupWindow() {
		// Resets the fields to today, so the popup always opens on the current date rather than on
		// an earlier pick.
		initTimeDate();
		LinearLayout dateLayout = (LinearLayout)
				getLayoutInflater().inflate(R.layout.memo_time_select_dia2, null);

		final TextView textView = (TextView) dateLayout.findViewById(R.id.textView1);

		DatePicker datePicker = (DatePicker) dateLayout.findViewById(R.id.datePicker);
		TimePicker timePicker = (TimePicker) dateLayout.findViewById(R.id.timePicker);
		timePicker.setVisibility(View.GONE);
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

		// Splitting on "-" yields exactly three parts, year, month and day, since mTime was just
		// built by initTimeDate.
		String[] str = mTime.split("-");
		mYear = Integer.valueOf(str[0]);
		mMonth = Integer.valueOf(str[1]);
		mDay = Integer.valueOf(str[2]);
		textView.setText(mYear + "年" + mMonth + "月" + mDay + "日");

		// DatePicker.init takes a zero-based month, hence mMonth - 1; the listener adds one back
		// so mMonth stays one-based.
		datePicker.init(mYear, mMonth - 1, mDay,
				new OnDateChangedListener() {
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						mYear = year;
						mMonth = monthOfYear + 1;
						mDay = dayOfMonth;
						textView.setText(mYear + "年" + mMonth + "月" + mDay + "日");

					}
				});

		// time_button3 clears the chosen date, time_button1 closes without changes, and
		// time_button2 confirms the shown date.
		dateLayout.findViewById(R.id.time_button3)
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						sendDate.setText("");
						sendTime = "";
						popWindow.dismiss();
					}
				});

		dateLayout.findViewById(R.id.time_button1)
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						popWindow.dismiss();
					}
				});

		dateLayout.findViewById(R.id.time_button2)
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// The label gets year, month and day joined with their unit characters,
						// while sendTime receives the zero-padded dash form built below.
						sendDate.setText(mYear + "年" + mMonth + "月" + mDay + "日");

						// Same padding as in onDateSet, but mMonth is already one-based, so
						// nothing is added.
						if (mMonth < 10 && mDay < 10) {
							mTime = mYear + "-0" + mMonth + "-0" + mDay;
						} else if (mMonth < 10) {
							mTime = mYear + "-0" + mMonth + "-" + mDay;
						} else if (mDay < 10) {
							mTime = mYear + "-" + mMonth + "-0" + mDay;
						} else {
							mTime = mYear + "-" + mMonth + "-" + mDay;
						}
						sendTime = mTime;
						popWindow.dismiss();
					}
				});

		popWindow = new PopupWindow(dateLayout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// Unlike the list popups, this date popup also closes on an outside touch, which leaves
		// sendTime unchanged.
		popWindow.setOutsideTouchable(true);
		popWindow.setTouchable(true);
		popWindow.setFocusable(true);
		popWindow.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		backgroundAlpha(0.5f);
	}

	/**
	 * 设置添加屏幕的背景透明度
	 *
	 * @param bgAlpha
	 */
	private void backgroundAlpha(float bgAlpha) {
		// The alpha applies to the whole activity window, so everything behind the popup fades.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	@Override
	public void onClear() {
		// Clears the send date, so getData then returns an empty sendTime.
		mTime = "";
		sendTime = mTime;
		sendDate.setText("");
	}

	@Override
	public void onCansel() {

	}
}
