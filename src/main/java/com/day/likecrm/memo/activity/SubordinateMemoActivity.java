/*
 * Shows one subordinate's tasks on a screen that pairs a calendar card with an expandable list
 * that has a pinned header, one group per calendar day. The employee id and name come from the
 * launching intent. getData posts a request, parseJson turns the reply into TaskEntity objects,
 * and the same list goes to both the calendar card and the list adapter. Clicking a calendar day
 * sets isClick and moves the list, while scrolling the list sets isScroll, and updatePinnedHeader
 * then picks the calendar day and turns the back-to-today arrow to match. The right title button
 * loads the current user's subordinates into a popup grid, and choosing one reloads the tasks for
 * that person.
 */
package com.day.likecrm.memo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.TimeUtil;
import com.day.likecrm.memo.adpate.MemoExpandableListAdpate;
import com.day.likecrm.memo.adpate.SelectSubordinateAdpate;
import com.day.likecrm.memo.api.MemoApi;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.memo.entity.TaskEntity;
import com.day.likecrm.memo.view.PinnedHeaderExpandableListView;
import com.day.likecrm.memo.view.calendar.CalendarCard;
import com.day.likecrm.memo.view.calendar.CalendarGridViewAdapter;
import com.day.likecrm.memo.view.calendar.CalendarItem;
import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.builder.PostFormBuilder;
import com.day.likecrm.okhttp.callback.StringCallback;
import com.day.likecrm.start.GuideActivity;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下属任务
 */
public class SubordinateMemoActivity extends BaseActivity
		implements
			View.OnClickListener,
			PinnedHeaderExpandableListView.OnHeaderUpdateListener,
			MemoExpandableListAdpate.ClickBackLogItem {

	/**
	 * Set to true by both calendar listeners, so the next header update takes its date from the
	 * calendar card instead of from the list position; updatePinnedHeader clears it after one
	 * pass.
	 */
	private boolean isClick = true;// 是否是点击造成的变化
	private boolean isScroll = false;// 列表滑动
	private int isInit = 0;// 是否刚进入的时候scroll

	/**
	 * Signed day offset between the day shown and today, held within -9..9; the arrow image is
	 * rotated mIndex * 10 degrees, so 3 days ahead gives 30 degrees.
	 */
	private int mIndex = 0;// 只用于滑动的角标处理
	/**
	 * First visible group position from the last header update, compared with the new position to
	 * tell whether the list moved down (mIndex up) or up (mIndex down).
	 */
	private int beforIndx = 0;
	private ImageView imageView;
	private Context context;
	private PinnedHeaderExpandableListView mExpandableListView;
	private CalendarCard mCalendarCardView;
	/**
	 * Slides the view up from one view height below into place; used when the arrow reappears.
	 */
	private Animation mShowAction = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	/**
	 * Slides the view down by its own height; used when the arrow is hidden because the shown day
	 * is today.
	 */
	private Animation mHiddenAction = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
	private MemoExpandableListAdpate mAdpate;

	private TextView titel;
	private String empId;
	private String subName;

	private ShowRoundProcessDialog lodingDiaog;

	/**
	 * Handles message codes the same way the network callbacks do: 200 applies a task list, 300
	 * shows the subordinate popup or a toast if the list is empty, 500 shows a network toast.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				List<TaskEntity> list = (List<TaskEntity>) msg.obj;
				mCalendarCardView.setAllTaskEntities(list);
				mAdpate.setAllTaskEntities(list);
				mCalendarCardView.selectCurrentCalendar(Calendar.getInstance());
				break;
			case 300:
				List<Partner> sublist = (List<Partner>) msg.obj;
				if (sublist.size() > 0) {
					initSelectPopupWindow();
					subAdpate.setPartnerList(sublist);
					subAdpate.notifyDataSetChanged();
					selectPopWindow.showAtLocation((View) findViewById(R.id.top_title),
							Gravity.CENTER, 0, 0);
				} else {
					Toast.makeText(context, "无下属员工", Toast.LENGTH_SHORT).show();
				}
				break;
			case 500:
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// Runs for every message code, including unknown ones, so the loading dialog is always
			// closed here.
			lodingDiaog.cancel();
		}

	};

	private PopupWindow selectPopWindow = null;
	private SelectSubordinateAdpate subAdpate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_subordinate_memo);
		StatusBarUtil.setSystemStatusColor(SubordinateMemoActivity.this, getResources()
				.getColor(R.color.top_bg_color));
		context = SubordinateMemoActivity.this;
		lodingDiaog = new ShowRoundProcessDialog(context);
		// Both extras are read before initView, because initView puts subName in the title and
		// gives empId to the adapter.
		empId = getIntent().getStringExtra("empId");
		subName = getIntent().getStringExtra("subName");
		initView();
		// With no network the loading dialog is never shown, so nothing is left waiting on a
		// request that was never sent.
		if (!NetWorkAvailable.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
		} else {
			lodingDiaog.show();
			getData();
		}
	}

	/**
	 * Connects the calendar card, the list and the arrow image. The adapter gets its day list from
	 * the calendar card, so the card must be found and set to today before the adapter is built.
	 */
	private void initView() {
		titel = (TextView) findViewById(R.id.top_title);
		titel.setText(subName + "的任务");
		((TextView) findViewById(R.id.ref_title)).setText("选择下属");
		LinearLayout refLayout = (LinearLayout) findViewById(R.id.top_ref);
		refLayout.setVisibility(View.VISIBLE);
		refLayout.setOnClickListener(this);
		findViewById(R.id.top_lef).setOnClickListener(this);
		imageView = (ImageView) findViewById(R.id.memo_main_imageView);
		imageView.setOnClickListener(this);
		mCalendarCardView = (CalendarCard) findViewById(R.id.widget_calendar_common_view_calendarcard);
		mCalendarCardView.selectCurrentCalendar(Calendar.getInstance());
		// A tapped day jumps the list to that day's group. Setting isInit to 1 turns off the
		// one-step offset that scrolling uses on first entry.
		mCalendarCardView.setOnDaySelectListener(new CalendarGridViewAdapter.OnDaySelectListener() {

			@Override
			public void onDaySelectListener(Calendar mCalendar, int index) {
				isClick = true;
				isScroll = false;
				mExpandableListView.setSelectedGroup(index);
				isInit = 1;
			}
		});

		// When the calendar shows a new range, the adapter's day list is replaced and every group
		// is expanded again, because new groups start collapsed.
		mCalendarCardView.setOnCalendarChangeListener(new CalendarCard.OnCalendarChangeListener() {

			@Override
			public void onCalendarChange(Calendar mCalendar, int index) {
				isClick = true;
				isScroll = false;
				mAdpate.setCalendarList(mCalendarCardView.getShowDataList());
				for (int i = 0; i < mAdpate.getGroupCount(); i++) {
					mExpandableListView.expandGroup(i);
				}
				mExpandableListView.setSelectedGroup(index);
			}
		});
		mExpandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.expandablelist);
		mExpandableListView.setGroupIndicator(null);
		mAdpate = new MemoExpandableListAdpate(context, this);
		mAdpate.setNotEdit(true);
		// The adapter receives the id of the employee whose tasks are shown, not the id of the
		// signed-in user.
		mAdpate.setUserId(empId);
		mAdpate.setCalendarList(mCalendarCardView.getShowDataList());
		mExpandableListView.setAdapter(mAdpate);
		mExpandableListView.setOnHeaderUpdateListener(this);
		for (int i = 0; i < mAdpate.getGroupCount(); i++) {
			mExpandableListView.expandGroup(i);
		}
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			// 分组始终展开，屏蔽点击折叠
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {
				return true;
			}
		});
		// The first touch while the calendar state is 0 switches the card to week mode and returns
		// true, which consumes that touch so the list does not scroll. Later touches only mark the
		// change as a scroll.
		mExpandableListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mCalendarCardView.getState() == 0) {
					mCalendarCardView.changeWeekMode();
					mCalendarCardView.setState(1);
					isInit = 1;
					return true;
				}
				isScroll = true;
				return false;
			}
		});
		// A scroll state of 0 (idle) with the first row at position 0 means the list has come to
		// rest at its top, and the calendar card is then told changeData(true).
		mExpandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				isScroll = true;
				if (view.getFirstVisiblePosition() == 0) {
					if (scrollState == 0) {
						mCalendarCardView.changeData(true);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
		// The arrow's starting state comes from the difference in DAY_OF_YEAR between the card's
		// current day and today, held within ±9. On today the offset is 0 and the arrow hides.
		Calendar calendar = mCalendarCardView.getmCurrentCal();
		Calendar tCalendar = Calendar.getInstance();
		mIndex = (calendar.get(Calendar.DAY_OF_YEAR) - tCalendar.get(Calendar.DAY_OF_YEAR));
		if (mIndex > 9) {
			mIndex = 9;
		} else if (mIndex < -9) {
			mIndex = -9;
		}
		imageView.setRotation(mIndex * 10);
		if (mIndex == 0) {
			mHiddenAction.setDuration(500);
			imageView.startAnimation(mHiddenAction);
			imageView.setVisibility(View.GONE);
		} else if (imageView.getVisibility() == View.GONE) {
			mShowAction.setDuration(500);
			imageView.startAnimation(mShowAction);
			imageView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.memo_main_imageView :
				mCalendarCardView.backToToday();
				mIndex = 0;
				beforIndx = 0;
				break;
			case R.id.top_lef :
				finish();
				break;
			case R.id.top_ref :
				// The popup is built only after a non-empty subordinate list has arrived. Once
				// built, it is shown again with the list already loaded, without a new request.
				if (selectPopWindow == null) {
					lodingDiaog.show();
					subData();
				} else {
					initSelectPopupWindow();
					selectPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				}
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1000 belongs to the task detail screen opened from clickBackLogItem, and a
		// RESULT_OK from it reloads the tasks.
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
			lodingDiaog.show();
			getData();
		}
	}

	@Override
	public View getPinnedHeader() {
		View headerView = getLayoutInflater()
				.inflate(R.layout.memo_group_item, null);
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		return headerView;
	}

	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
		// In the click branch the date comes from the calendar card's current day. calendarItem is
		// used only for its today, yesterday, tomorrow and next-day flags.
		if (isClick) {
			CalendarItem calendarItem = (CalendarItem) mAdpate
					.getGroup(firstVisibleGroupPos);
			Calendar calendar = mCalendarCardView.getmCurrentCal();
			Calendar tCalendar = Calendar.getInstance();
			mIndex = (calendar.get(Calendar.DAY_OF_YEAR) - tCalendar
					.get(Calendar.DAY_OF_YEAR));
			if (mIndex > 9) {
				mIndex = 9;
			} else if (mIndex < -9) {
				mIndex = -9;
			}
			beforIndx = firstVisibleGroupPos;
			imageView.setRotation(mIndex * 10);
			if (mIndex == 0) {
				mHiddenAction.setDuration(500);
				imageView.startAnimation(mHiddenAction);
				imageView.setVisibility(View.GONE);
			} else if (imageView.getVisibility() == View.GONE) {
				mShowAction.setDuration(500);
				imageView.startAnimation(mShowAction);
				imageView.setVisibility(View.VISIBLE);
			}
			// Cleared here, so the next list movement goes through the scroll branch.
			isClick = false;
			SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
			String str = sdf.format(calendar.getTime())
					+ "  "
					+ TimeUtil.getWeek(StringUtil.longdateStr(calendar
							.getTime()));
			TextView ww = (TextView) headerView.findViewById(R.id.weather);
			// Weather is shown only for today, tomorrow and the next day; yesterday keeps whatever
			// weather text the header already had.
			if (calendarItem.isToday) {
				str = "今天  " + str;
				ww.setText(GuideActivity.todayWeather);
			} else if (calendarItem.isYesterday) {
				str = "昨天  " + str;
			} else if (calendarItem.isTomorrow) {
				str = "明天  " + str;
				ww.setText(GuideActivity.tomorrowWeather);
			} else if (calendarItem.isNextDay) {
				ww.setText(GuideActivity.nextDayWeather);
			} else {
				ww.setText("");
			}
			TextView textView = (TextView) headerView.findViewById(R.id.group);
			textView.setText(str);
		} else if (isScroll) {
			// When the first visible group is past position 13, the calendar card is told
			// changeData(false) and the header is left as it is.
			if (firstVisibleGroupPos > 13) {
				mCalendarCardView.changeData(false);
				return;
			}
			// On first entry (isInit 0) a position above 0 is read one group further on; for
			// example, first visible group 2 shows group 3 in the header.
			int index = firstVisibleGroupPos;
			if (isInit == 0) {// 经过点击事件之后scroll才自动移动，第一次进入必须通过移动一格来还原到当前天。
				if (firstVisibleGroupPos > 0) {
					index++;
				}
			}
			CalendarItem calendarItem = (CalendarItem) mAdpate.getGroup(index);

			TextView textView = (TextView) headerView.findViewById(R.id.group);
			TextView weatherTV = (TextView) headerView.findViewById(R.id.weather);

			SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
			String str = sdf.format(calendarItem.calendar.getTime())
					+ "  "
					+ TimeUtil.getWeek(StringUtil.longdateStr(calendarItem.calendar
							.getTime()));
			if (calendarItem.isToday) {
				str = "今天  " + str;

			} else if (calendarItem.isYesterday) {
				str = "昨天  " + str;

			} else if (calendarItem.isTomorrow) {
				str = "明天  " + str;

			}
			// The work below runs only when the header text would change, so scrolling within one
			// day's group does not touch the calendar or the arrow again.
			if (!textView.getText().toString().equals(str)) {
				textView.setText(str);

				mCalendarCardView.selectCalendar(calendarItem.calendar);
				if (calendarItem.isToday) {
					weatherTV.setText(GuideActivity.todayWeather);
				} else if (calendarItem.isTomorrow) {
					weatherTV.setText(GuideActivity.tomorrowWeather);
				} else if (calendarItem.isNextDay) {
					weatherTV.setText(GuideActivity.nextDayWeather);
				} else {
					weatherTV.setText("");
				}

				// Landing on today resets the offset to 0, whatever steps came before, and records
				// the position as the new reference.
				if (TimeUtil.isToday(calendarItem.calendar.getTimeInMillis())) {
					mIndex = 0;
					beforIndx = firstVisibleGroupPos;
					imageView.setRotation(mIndex * 10);
				} else {
					// Each change of first visible group moves mIndex by one step in the direction
					// of travel. Rotation follows only while the value stays between -9 and 9, so
					// from 8 to 9 the arrow keeps its 80-degree turn.
					if (firstVisibleGroupPos > beforIndx) {
						mIndex++;
						beforIndx = firstVisibleGroupPos;
						if (mIndex < 9) {
							imageView.setRotation(mIndex * 10);
						}
					} else if (firstVisibleGroupPos < beforIndx) {
						mIndex--;
						beforIndx = firstVisibleGroupPos;
						if (mIndex > -9) {
							imageView.setRotation(mIndex * 10);
						}
					}
				}
				// The arrow hides when the offset reaches 0 and slides back in only if it was
				// hidden, so repeated updates do not restart the animation.
				if (mIndex == 0) {
					mHiddenAction.setDuration(500);
					imageView.startAnimation(mHiddenAction);
					imageView.setVisibility(View.GONE);
				} else if (imageView.getVisibility() == View.GONE) {
					mShowAction.setDuration(500);
					imageView.startAnimation(mShowAction);
					imageView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void delBackItem() {
		lodingDiaog.show();
		getData();
	}

	@Override
	public void clickBackLogItem(TaskEntity backLog) {
		Intent intent = new Intent(context, AddMemoActivity.class);
		intent.putExtra("SaleBackLog", backLog);
		intent.putExtra("isNotAdd", true);
		intent.putExtra("isNotEdit", true);
		startActivityForResult(intent, 1000);
	}

	/**
	 * Fetches a single page of up to 1000 tasks for empId with finish set to "2". Both callbacks
	 * close the loading dialog before doing anything else.
	 */
	private void getData() {
		String url = "task/selectUnderTask.do";

		Map<String, String> values = new LinkedHashMap<String, String>();
		values.put("finish", "2");
		values.put("empId", empId);
		values.put("pageIndex", String.valueOf(1));
		values.put("pageSize", String.valueOf(1000));

		((PostFormBuilder) OkHttpUtils.post().addHeader().url(url)).params(values).build()
				.execute(this, new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						lodingDiaog.cancel();
						Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onResponse(String response, int id) {
						// A reply that cannot be parsed at top level gives an empty list rather
						// than an exception, so the catch below handles only errors thrown while
						// applying the list.
						lodingDiaog.cancel();
						try {
							List<TaskEntity> list = parseJson(response);
							mCalendarCardView.setAllTaskEntities(list);
							mAdpate.setAllTaskEntities(list);
							mCalendarCardView.selectCurrentCalendar(Calendar
									.getInstance());
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(context, "网络不给力",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	// 解析Json
	private List<TaskEntity> parseJson(String json) {
		// Returns an empty list when returnCode is not 0 or when returnCode, returnMessage or
		// returnData is missing. If a record lacks a field, the exception ends the loop, and the
		// records read before it are still returned.
		List<TaskEntity> list = new ArrayList<TaskEntity>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			int returnCode = jsonObject.getInt("returnCode");
			String returnMessage = jsonObject.getString("returnMessage");
			if (returnCode == 0) {
				JSONArray recordArray = jsonObject.getJSONArray("returnData");
				for (int i = 0; i < recordArray.length(); i++) {
					JSONObject recordObj = (JSONObject) recordArray.get(i);
					TaskEntity entity = new TaskEntity();
					entity.setCorpId(recordObj.getString("corpId"));
					entity.setEndTime(recordObj.getString("endTime"));
					entity.setStartTime(recordObj.getString("startTime"));
					entity.setfQName(recordObj.getString("fQName"));
					entity.setGroupId(recordObj.getString("groupId"));
					entity.setId(recordObj.getString("id"));
					// percent arrives as a string and is turned into a float here; text that is
					// not a number throws and ends the loop.
					entity.setPercent(Float.valueOf(recordObj
							.getString("percent")));
					entity.setPersonName(recordObj.getString("personName"));
					entity.setFinName(recordObj.getString("finName"));
					entity.setTaskName(recordObj.getString("taskName"));
					entity.setRepetitionPeriod(recordObj
							.getInt("repetitionPeriod"));
					entity.setRemind(recordObj.getString("remind"));
					// The server's initiator field is stored as the entity's creator id.
					entity.setCreateId(recordObj.getString("initiator"));
					list.add(entity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	private void initSelectPopupWindow() {
		// Builds the popup only once and reuses it. Every call dims the window to 0.8 alpha, and
		// the dismiss listener restores it, so this must run before each showAtLocation.
		if (selectPopWindow == null) {
			LinearLayout ll = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.memo_main_menu_dia2, null);
			GridView listView = (GridView) ll
					.findViewById(R.id.memo_main_menu_dia2_gridView1);
			subAdpate = new SelectSubordinateAdpate(SubordinateMemoActivity.this);
			listView.setAdapter(subAdpate);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					selectPopWindow.dismiss();
					if (!NetWorkAvailable.isNetworkAvailable(context)) {
						Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT)
								.show();
					} else {
						// The popup is dismissed first, which restores the window alpha, and only
						// then is the new subordinate's id and name stored and the tasks fetched
						// again.
						empId = subAdpate.getItem(arg2).getId();
						subName = subAdpate.getItem(arg2).getName();
						titel.setText(subName + "的任务");
						lodingDiaog.show();
						getData();
					}
				}
			});
			// The popup height is one third of the screen height; a 1920-pixel-tall screen gives
			// 640 pixels.
			selectPopWindow = new PopupWindow(ll, AbsListView.LayoutParams.WRAP_CONTENT,
					StrUtil.getScreenSize(context).y / 3);
			// A background drawable is set so the popup can be dismissed with the back key and by
			// touch handling while it is focusable.
			selectPopWindow.setBackgroundDrawable(new ColorDrawable(0));
			selectPopWindow.setOutsideTouchable(false);// OutSide不可点
			selectPopWindow.setTouchable(true); // 设置popupwindow可点击
			selectPopWindow.setFocusable(true); // 获取焦点
			selectPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				// 在dismiss中恢复透明度
				@Override
				public void onDismiss() {
					backgroundAlpha(1f);
				}
			});
		}
		// 显示时调暗背景
		backgroundAlpha(0.8f);
	}

	// 设置屏幕透明度
	private void backgroundAlpha(float bgAlpha) {
		// Casts context to Activity, which works because context is set to this activity in
		// onCreate.
		WindowManager.LayoutParams lp = (((Activity) context).getWindow())
				.getAttributes();
		lp.alpha = bgAlpha; // 0.0~1.0
		((Activity) context).getWindow().setAttributes(lp);
	}

	private void subData() {
		// The subordinate lookup uses the signed-in user's id from stored preferences ("EMPID"),
		// not the empId of the subordinate being shown.
		String userId = (String) SharedPreferencesConfig.config(context).get(
				"EMPID");
		MemoApi.selectEmpId("1", "1000", userId).execute(SubordinateMemoActivity.this,
				new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						lodingDiaog.cancel();
						Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onResponse(String response, int id) {
						lodingDiaog.cancel();
						try {
							List<Partner> sublist = subParseJson(response);
							// On an empty list the popup is not built and selectPopWindow stays
							// null, so the next button tap sends the request again.
							if (sublist.size() > 0) {
								initSelectPopupWindow();
								subAdpate.setPartnerList(sublist);
								subAdpate.notifyDataSetChanged();
								selectPopWindow.showAtLocation(
										(View) findViewById(R.id.top_title),
										Gravity.CENTER, 0, 0);
							} else {
								Toast.makeText(context, "无下属员工",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(context, "网络不给力",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	// 解析Json
	private List<Partner> subParseJson(String json) {
		// Reads basePath before checking returnCode, so a reply without it gives an empty list
		// even when returnCode is 0.
		List<Partner> list = new ArrayList<Partner>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			int returnCode = jsonObject.getInt("returnCode");
			String returnMessage = jsonObject.getString("returnMessage");
			String basepath = jsonObject.getString("basePath");
			if (returnCode == 0) {
				JSONArray recordArray = jsonObject.getJSONArray("returnData");
				for (int i = 0; i < recordArray.length(); i++) {
					JSONObject recordObj = (JSONObject) recordArray.get(i);
					Partner entity = new Partner();
					entity.setName(recordObj.getString("personName"));
					entity.setId(recordObj.getString("personId"));
					String picUrl = recordObj.getString("headImg");
					// A blank headImg leaves the head image unset; otherwise the image path is
					// basePath followed directly by headImg, with nothing inserted between them.
					if (!StringUtil.isBlank(picUrl)) {
						entity.setHeadImg(basepath + picUrl);
					}
					list.add(entity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
