/*
 * Shows a calendar card above a pinned-header expandable list of days, filled with memo tasks
 * fetched from the server. onCreateView builds the views through initView and, when the network is
 * up, runs DataRunnable on a new thread. DataRunnable sends the result to handler as message 200
 * or 500. On the main thread, handler registers alarms and passes the tasks to the calendar and
 * the adapter. The calendar and the list are kept in step inside updatePinnedHeader, steered by
 * the shared flags isClick, isScroll and isInit. mIndex holds the day offset from today and
 * rotates the back-to-today image by ten degrees per day. A load runs again after AddMemoActivity
 * returns RESULT_OK or when the adapter reports a deletion.
 */
package com.day.likecrm.memo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.LayoutParams;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.TimeUtil;
import com.day.likecrm.memo.activity.AddMemoActivity;
import com.day.likecrm.memo.adpate.MemoExpandableListAdpate;
import com.day.likecrm.memo.adpate.MemoExpandableListAdpate.ClickBackLogItem;
import com.day.likecrm.memo.alarm.AlarmHelper;
import com.day.likecrm.memo.entity.TaskEntity;
import com.day.likecrm.memo.view.PinnedHeaderExpandableListView;
import com.day.likecrm.memo.view.PinnedHeaderExpandableListView.OnHeaderUpdateListener;
import com.day.likecrm.memo.view.calendar.CalendarCard;
import com.day.likecrm.memo.view.calendar.CalendarCard.OnCalendarChangeListener;
import com.day.likecrm.memo.view.calendar.CalendarGridViewAdapter.OnDaySelectListener;
import com.day.likecrm.memo.view.calendar.CalendarItem;
import com.day.likecrm.start.GuideActivity;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 备忘录主页面
 * 
 */

public class MemoMainFragment extends Fragment implements OnClickListener,
		OnHeaderUpdateListener, ClickBackLogItem {

	/**
	 * Kept from onCreateView so getPinnedHeader can inflate header views later.
	 */
	private LayoutInflater inflater;
	private MemoExpandableListAdpate mAdpate;
	private PinnedHeaderExpandableListView mExpandableListView;
	private CalendarCard mCalendarCardView;

	private ImageView imageView;

	private Context context;

	private ShowRoundProcessDialog lodingDiaog;

	/**
	 * True after a selection made on the calendar. The next updatePinnedHeader call then takes the
	 * date from the calendar instead of the list and sets this back to false.
	 */
	private boolean isClick = true;

	/**
	 * Set when the list is touched in week mode or its scroll state changes. Only while this is
	 * true does updatePinnedHeader move the calendar to follow the list.
	 */
	private boolean isScroll = false;

	/**
	 * Stays 0 until a day is selected or the calendar switches to week mode. While it is 0, the
	 * scroll branch of updatePinnedHeader reads the group after the first visible one.
	 */
	private int isInit = 0;

	/**
	 * mIndex is the day offset from today, clamped to -9..9 where it is computed from the
	 * calendar. beforIndx is the last first-visible group position, used to tell which way the
	 * list scrolled.
	 */
	private int mIndex = 0, beforIndx = 0;
	private Animation mShowAction;
	private Animation mHiddenAction;

	public MemoMainFragment() {
		// Slides the image up from one parent height below into place. mHiddenAction does the
		// reverse, sliding it down by one parent height. The duration is set just before each
		// start.
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity, used for the dialog, toasts, the HTTP client and alarms. onCreate
		// runs before onCreateView, so it is set before any use there.
		context = getActivity();
		lodingDiaog = new ShowRoundProcessDialog(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.inflater = inflater;
		View content = inflater.inflate(R.layout.fragment_memo_main, container,
				false);

		initView(content);

		// Without a network only a toast is shown and no load starts, so the adapter gets no task
		// data.
		if (!NetWorkAvailable.isNetworkAvailable(context)) {
			Toast.makeText(context, "网路不可用", Toast.LENGTH_SHORT).show();
		} else {
			// Each load pairs a started thread with a shown dialog; handler cancels the dialog for
			// both results.
			new Thread(new DataRunnable()).start();
			lodingDiaog.show();
		}

		return content;
	}

	/**
	 * 初始化View
	 */
	private void initView(View content) {
		content.findViewById(R.id.memo_main_addBtn).setOnClickListener(this);
		imageView = (ImageView) content.findViewById(R.id.memo_main_imageView);
		imageView.setOnClickListener(this);

		/** 日历组件 **/
		mCalendarCardView = (CalendarCard) content
				.findViewById(R.id.widget_calendar_common_view_calendarcard);
		// Selecting today first makes getShowDataList return the days the adapter is given further
		// down.
		mCalendarCardView.selectCurrentCalendar(Calendar.getInstance()); // 获取日历数据
		mCalendarCardView
				.setOnDaySelectListener(new OnDaySelectListener() {
					@Override
					public void onDaySelectListener(Calendar calendar, int position) {
						// isClick makes the next header update read the calendar's date. Clearing
						// isScroll stops the scroll branch from pushing the list position back
						// into the calendar.
						isClick = true;
						isScroll = false;
						mExpandableListView.setSelectedGroup(position);
						isInit = 1;
					}
				});
		mCalendarCardView
				.setOnCalendarChangeListener(new OnCalendarChangeListener() {
					@Override
					public void onCalendarChange(Calendar cal, int position) {
						isClick = true;
						isScroll = false;
						// A page change gives the adapter a new day list, so every group is
						// expanded again and the list jumps to the selected day.
						mAdpate.setCalendarList(mCalendarCardView
								.getShowDataList());
						for (int i = 0; i < mAdpate.getGroupCount(); i++)
							mExpandableListView.expandGroup(i);

						mExpandableListView.setSelectedGroup(position);
					}
				});

		/** 备忘实现数据 **/
		mExpandableListView = (PinnedHeaderExpandableListView) content
				.findViewById(R.id.expandablelist);
		// Removes the default expand/collapse arrow; groups cannot collapse anyway.
		mExpandableListView.setGroupIndicator(null);
		mAdpate = new MemoExpandableListAdpate(context, this);

		mAdpate.setCalendarList(mCalendarCardView.getShowDataList());
		mExpandableListView.setAdapter(mAdpate);
		mExpandableListView.setOnHeaderUpdateListener(this);
		// 默认全部展开
		for (int i = 0; i < mAdpate.getGroupCount(); i++)
			mExpandableListView.expandGroup(i);

		// 不能折叠
		mExpandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						return true; // return true让ExpandableListView不处理点击事件
					}
				});

		mExpandableListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// In week mode the touch is not consumed: isScroll is set and false is returned,
				// so the list scrolls normally and header updates follow it.
				boolean next = true;
				// 月视图时先切换成周视图并消费本次触摸
				if (mCalendarCardView.getState() == 0) {
					mCalendarCardView.changeWeekMode();
					mCalendarCardView.setState(1);
					isInit = 1;
				} else {
					isScroll = true;
					next = false;
				}

				return next;

			}
		});

		mExpandableListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// At the top and idle, changeData(true) is called. updatePinnedHeader calls
				// changeData(false) once the first visible group is past 13.
				isScroll = true;
				if (view.getFirstVisiblePosition() == 0
						&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					mCalendarCardView.changeData(true);
				}
			}
		});

		Calendar cal = mCalendarCardView.getmCurrentCal();
		Calendar tCal = Calendar.getInstance();
		// Compares only the day of year of the calendar's date with today's, then clamps the
		// result. For example, 3 days ahead gives 30 degrees; 20 days back clamps to -9, giving
		// -90 degrees.
		mIndex = cal.get(Calendar.DAY_OF_YEAR) - tCal.get(Calendar.DAY_OF_YEAR);
		if (mIndex > 9) {
			mIndex = 9;
		} else if (mIndex < -9) {
			mIndex = -9;
		}

		int mAngle = mIndex * 10;
		imageView.setRotation(mAngle);

		// An offset of 0 means today is shown, so the image slides out and is hidden. Otherwise it
		// slides in only if it was gone, so repeated non-zero updates do not replay the animation.
		if (mIndex == 0) {
			mHiddenAction.setDuration(500);
			imageView.startAnimation(mHiddenAction);
			// 将按钮隐藏
			imageView.setVisibility(View.GONE);
		} else {
			// 判断何时显示new---point
			if (imageView.getVisibility() == View.GONE) {
				mShowAction.setDuration(500);
				imageView.startAnimation(mShowAction);
				imageView.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.memo_main_imageView:

			// mIndex and beforIndx are reset so that later scroll steps count from today.
			mCalendarCardView.backToToday();
			mIndex = 0;
			beforIndx = 0;
			break;
		case R.id.memo_main_addBtn:
			Intent iAdd = new Intent(context, AddMemoActivity.class);
			// Request code 1000 is shared with the edit path in clickBackLogItem. onActivityResult
			// reloads on RESULT_OK for either path.
			startActivityForResult(iAdd, 1000);
			break;
		default:
			break;
		}

	}

	/** 接受从添加进入详情或者从编辑进入到详情的requestCode */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000) {
			if (resultCode == getActivity().RESULT_OK) {
				new Thread(new DataRunnable()).start();
				lodingDiaog.show();
			}
		}
	}

	@Override
	public View getPinnedHeader() {
		// Inflates a fresh group layout; updatePinnedHeader fills its group and weather text
		// views.
		ViewGroup headerView = (ViewGroup) inflater.inflate(
				R.layout.memo_group_item, null);
		headerView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		return headerView;
	}

	/**
	 * 更新悬浮视图样式
	 */
	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {

		// Click branch: the date and mIndex come from the calendar's current date. The group item
		// supplies only the today, yesterday, tomorrow and next-day flags that choose the prefix
		// and the weather text.
		if (isClick) {
			CalendarItem calendarItem = (CalendarItem) mAdpate
					.getGroup(firstVisibleGroupPos);
			Calendar cal = mCalendarCardView.getmCurrentCal();
			Calendar tCal = Calendar.getInstance();
			mIndex = cal.get(Calendar.DAY_OF_YEAR)
					- tCal.get(Calendar.DAY_OF_YEAR);
			if (mIndex > 9) {
				mIndex = 9;
			} else if (mIndex < -9) {
				mIndex = -9;
			}

			beforIndx = firstVisibleGroupPos;
			int mAngle = mIndex * 10;
			imageView.setRotation(mAngle);

			if (mIndex == 0) {
				mHiddenAction.setDuration(500);
				imageView.startAnimation(mHiddenAction);
				// 将按钮隐藏
				imageView.setVisibility(View.GONE);
			} else {
				// 判断何时显示new---point
				if (imageView.getVisibility() == View.GONE) {
					mShowAction.setDuration(500);
					imageView.startAnimation(mShowAction);
					imageView.setVisibility(View.VISIBLE);
				}
			}
			// Clearing isClick here means only this one update uses the calendar date; later calls
			// take the scroll branch.
			isClick = false;
			SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
			// The header text is the month-day pattern, two spaces, then the weekday, prefixed by
			// 今天, 昨天 or 明天 plus two spaces where the flag applies.
			String dateStr = format.format(cal.getTime())
					+ "  "
					+ TimeUtil.getWeek(StringUtil.longdateStr(cal.getTime()));
			TextView weatherTV = (TextView) headerView
					.findViewById(R.id.weather);
			if (calendarItem.isToday) {
				dateStr = "今天" + "  " + dateStr;
				weatherTV.setText(GuideActivity.todayWeather);
			} else if (calendarItem.isYesterday) {
				dateStr = "昨天" + "  " + dateStr;
			} else if (calendarItem.isTomorrow) {
				dateStr = "明天" + "  " + dateStr;
				weatherTV.setText(GuideActivity.tomorrowWeather);
			} else if (calendarItem.isNextDay) {
				weatherTV.setText(GuideActivity.nextDayWeather);
			} else {
				weatherTV.setText("");
			}

			TextView textView = (TextView) headerView.findViewById(R.id.group);
			textView.setText(dateStr);

		} else {

			if (isScroll) {

				// Past group 13 this call only extends the dates and leaves the header as it is.
				if (firstVisibleGroupPos > 13) {
					// 动态载入日期
					mCalendarCardView.changeData(false);
				} else {
					int index = firstVisibleGroupPos;

					// While isInit is 0, the item shown is one after the first visible group; for
					// example, first visible 4 reads group 5. Position 0 is never shifted.
					if (isInit == 0 && firstVisibleGroupPos > 0) {
						index = index + 1;
					}

					CalendarItem calendarItem = (CalendarItem) mAdpate
							.getGroup(index);
					TextView textView = (TextView) headerView
							.findViewById(R.id.group);
					TextView weatherTV = (TextView) headerView
							.findViewById(R.id.weather);

					String dateStr = (new SimpleDateFormat("MM月dd日"))
							.format(calendarItem.calendar.getTime())
							+ "  "
							+ TimeUtil.getWeek(StringUtil
									.longdateStr(calendarItem.calendar
											.getTime()));
					if (calendarItem.isToday) {
						dateStr = "今天" + "  " + dateStr;
					} else if (calendarItem.isYesterday) {
						dateStr = "昨天" + "  " + dateStr;
					} else if (calendarItem.isTomorrow) {
						dateStr = "明天" + "  " + dateStr;
					}

					// This branch runs only when the day text changes, so selectCalendar and the
					// mIndex step happen once per day passed, not on every scroll callback.
					if (!textView.getText().toString().equals(dateStr)) {
						textView.setText(dateStr);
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

						// Reaching today resets mIndex to 0; each day passed downward adds 1 and
						// each day upward subtracts 1. For example, 2 becomes 3 with a 30-degree
						// rotation. Here mIndex is not clamped, and the rotation is applied only
						// while it stays strictly between -9 and 9.
						if (TimeUtil.isToday(calendarItem.calendar
								.getTimeInMillis())) {
							mIndex = 0;

							beforIndx = firstVisibleGroupPos;
							int mAngle = mIndex * 10;
							imageView.setRotation(mAngle);
						} else if (firstVisibleGroupPos > beforIndx) {
							mIndex = mIndex + 1;

							beforIndx = firstVisibleGroupPos;
							if (mIndex < 9) {
								int mAngle = mIndex * 10;
								imageView.setRotation(mAngle);
							}
						} else if (firstVisibleGroupPos < beforIndx) {
							mIndex = mIndex - 1;

							beforIndx = firstVisibleGroupPos;

							if (mIndex > -9) {
								int mAngle = mIndex * 10;
								imageView.setRotation(mAngle);
							}
						}

						if (mIndex == 0) {
							mHiddenAction.setDuration(500);
							imageView.startAnimation(mHiddenAction);
							// 将按钮隐藏
							imageView.setVisibility(View.GONE);
						} else {
							// 判断何时显示new---point
							if (imageView.getVisibility() == View.GONE) {
								mShowAction.setDuration(500);
								imageView.startAnimation(mShowAction);
								imageView.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		}
	}

	/*
	 * 子线程获取网络数据，变更UI在主线程进行
	 */
	private Handler handler = new Handler() {
		// Created as a field, so it is bound to the looper of the thread that builds the fragment.
		// Worker-thread results are handled on that thread.
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				// Alarms are registered for every fetched task before the calendar and the adapter
				// get the same list. Selecting today again then refreshes the list.
				List<TaskEntity> allTaskEntities = (List<TaskEntity>) msg.obj;

				AlarmHelper alarmHelper = new AlarmHelper(context);
				alarmHelper.addAllAlarm(allTaskEntities);

				// 获取这一个月的是否有数据的Map
				mCalendarCardView.setAllTaskEntities(allTaskEntities);
				// 获取数据给列表显示适配器
				mAdpate.setAllTaskEntities(allTaskEntities);
				// 重新选择时间点，刷新列表
				mCalendarCardView.selectCurrentCalendar(Calendar.getInstance());
				break;
			case 500:
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
				break;
			}
			// Runs for both 200 and 500, so the dialog closes whatever the outcome.
			lodingDiaog.cancel();
		};
	};

	/**
	 * 从服务器获得备忘列表
	 */
	private class DataRunnable implements Runnable {
		@Override
		public void run() {
			// what becomes 200 with the parsed list, or 500 if the request throws. The message is
			// sent exactly once.
			Message message = handler.obtainMessage();
			HttpClientUtil client = new HttpClientUtil(context);
			String url = "task/selTask.do";
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Asks for the first page of up to 1000 tasks, sending finish as 2 and underling
				// as 0.
				params.add(new BasicNameValuePair("finish", 2 + ""));
				params.add(new BasicNameValuePair("underling", 0 + ""));
				params.add(new BasicNameValuePair("pageIndex", String
						.valueOf(1)));
				params.add(new BasicNameValuePair("pageSize", String
						.valueOf(1000)));
				String result = client.post_session(url, params);
				message.what = 200;
				// parseJson catches its own errors and returns a list, so a malformed reply still
				// arrives as 200, possibly with no tasks.
				message.obj = parseJson(result);
			} catch (Exception e) {
				e.printStackTrace();
				message.what = 500;
			}
			handler.sendMessage(message);
		}
	}

	/**
	 * With returnCode 0, each returnData element becomes a TaskEntity: percent is parsed from a
	 * string and initiator is stored as the creator id. Any exception, such as a missing key,
	 * stops parsing but keeps the entries already added.
	 */
	private List<TaskEntity> parseJson(String json) {
		List<TaskEntity> list = new ArrayList<TaskEntity>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			int returnCode = jsonObject.getInt("returnCode");
			final String returnMessage = jsonObject.getString("returnMessage");

			if (returnCode == 0) {
				JSONArray array = jsonObject.getJSONArray("returnData");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = (JSONObject) array.get(i);
					TaskEntity taskEntity = new TaskEntity();
					taskEntity.setCorpId(obj.getString("corpId"));
					taskEntity.setEndTime(obj.getString("endTime"));
					taskEntity.setStartTime(obj.getString("startTime"));
					taskEntity.setfQName(obj.getString("fQName"));
					taskEntity.setGroupId(obj.getString("groupId"));
					taskEntity.setId(obj.getString("id"));
					taskEntity.setPercent(Float.valueOf(obj
							.getString("percent")));
					taskEntity.setPersonName(obj.getString("personName"));
					taskEntity.setFinName(obj.getString("finName"));
					taskEntity.setTaskName(obj.getString("taskName"));
					taskEntity.setRepetitionPeriod(obj.getInt("repetitionPeriod"));
					taskEntity.setRemind(obj.getString("remind"));
					taskEntity.setCreateId(obj.getString("initiator"));
					list.add(taskEntity);
				}
			} else {
				// Posted to handler because parseJson runs on DataRunnable's worker thread, and a
				// toast must be shown from the handler's thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, returnMessage, Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public void delBackItem() {
		// Called by the adapter after a deletion; the whole task list is fetched again.
		new Thread(new DataRunnable()).start();
		lodingDiaog.show();
	}

	@Override
	public void clickBackLogItem(TaskEntity backLog) {
		Intent iAdd = new Intent(context, AddMemoActivity.class);
		// Edit path: the task goes under "SaleBackLog" with isNotAdd true, and the shared request
		// code reloads the list on success.
		iAdd.putExtra("SaleBackLog", backLog);
		iAdd.putExtra("isNotAdd", true);
		startActivityForResult(iAdd, 1000);
	}

}
