/*
 * Edits a filter object received in the "select" intent extra and returns it as the activity
 * result. Tapping the state field opens a popup list that writes a state name and id into the
 * filter. Tapping the time field opens a date-only popup that writes a zero-padded year/month/day
 * string. Tapping the person field starts a partner picker whose result fills the employee ids.
 * All three paths change the same selectEntity, which the confirm button hands back with
 * RESULT_OK, and each popup dims the window while it is shown.
 */
package com.day.likecrm.analysis.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
import com.day.likecrm.analysis.entity.OrbitFilterSelect;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.memo.activity.MemoPartnerActivity;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.record.adpate.SelectAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class OrbitFilterActivity extends BaseActivity implements
		OnClickListener {

	private Context context;
	/**
	 * states and statesId are parallel arrays: list position 1 yields the name "异常" and the id
	 * "1".
	 */
	private String[] states = { "全部", "异常" };
	private String[] statesId = { "0", "1" };
	private TextView state,person, time;
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy/MM/dd");
	private PopupWindow popDateWindow, popStateWindow = null;
	private String mTime;
	/**
	 * mMonth is kept 1-based (January is 1), unlike Calendar and DatePicker months, which start at
	 * 0.
	 */
	private int mYear, mMonth, mDay;
	private OrbitFilterSelect selectEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orbit_filter);
		context = this;
		StatusBarUtil.setSystemStatusColor(this,getResources().getColor(R.color.top_bg_color));
		selectEntity = new OrbitFilterSelect();
		// The new instance above is replaced at once, so callers must supply the "select" extra;
		// initView dereferences it straight away.
		selectEntity = (OrbitFilterSelect) getIntent().getSerializableExtra("select");
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.top_title)).setText("筛选");
		findViewById(R.id.top_ref).setVisibility(View.VISIBLE);
		findViewById(R.id.top_ref).setOnClickListener(this);
		((TextView) findViewById(R.id.ref_title)).setText("确定");
		state = (TextView) findViewById(R.id.orbit_state);
		// Only the id "1" shows the second label; any other value, including "0", shows "全部".
		state.setText(selectEntity.getPunchlineState().equals("1")?"异常":"全部");
		state.setOnClickListener(this);
		person = (TextView) findViewById(R.id.orbit_principal);
		person.setOnClickListener(this);
		time = (TextView) findViewById(R.id.orbit_time);
		time.setOnClickListener(this);
		// The time string must have the slash-separated year/month/day form, because
		// initStatePopupWindow splits it on "/" to seed the picker.
		time.setText(selectEntity.getTime());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 状态
		case R.id.orbit_state:
			// The popup is rebuilt on every tap, so it always starts from the current arrays and
			// listener.
			initStagePopupWindow();
			popStateWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.orbit_time:
			initStatePopupWindow();
			popDateWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		//负责人
		case R.id.orbit_principal:
			Intent intent = new Intent(context, MemoPartnerActivity.class);
			// Request code 100 is the one onActivityResult checks before reading the partner list.
			intent.putExtra("mode", 14);
			startActivityForResult(intent, 100);
			break;
		// Confirm returns the same filter object, carrying every edit made in the popups and the
		// partner picker.
		case R.id.top_ref:
			Intent intentRe = new Intent();
			intentRe.putExtra("select", selectEntity);
			setResult(Activity.RESULT_OK, intentRe);
			finish();
			break;
		default:
			break;
		}
	}

	private void initStagePopupWindow() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.opportunity_stage_dia, null);
		ListView listView = (ListView) layout.findViewById(R.id.listView1);
		SelectAdapter adapter = new SelectAdapter(context, states);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position indexes both parallel arrays, so the shown label, the
				// stored name and the stored id stay in step.
				state.setText(states[position]);
				selectEntity.setPunchlineStateName(states[position]);
				selectEntity.setPunchlineState(statesId[position]);
				popStateWindow.dismiss();
			}
		});

		popStateWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// A background drawable, even a fully transparent one, lets a focusable PopupWindow be
		// closed with the back key on older Android versions.
		popStateWindow.setBackgroundDrawable(new ColorDrawable(0)); // 消失
		// Unlike the date popup, touches outside this list do not close it; a row must be picked
		// or back pressed.
		popStateWindow.setOutsideTouchable(false);
		popStateWindow.setTouchable(true);
		popStateWindow.setFocusable(true);

		popStateWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		// The window is dimmed before showAtLocation, and the dismiss listener restores full
		// opacity.
		backgroundAlpha(0.5f);
	}

	private void initTimeDate() {
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		mYear = calendar.get(java.util.Calendar.YEAR);
		mMonth = calendar.get(java.util.Calendar.MONTH) + 1;
		mDay = calendar.get(java.util.Calendar.DATE);
	}

	private void initStatePopupWindow() {
		// The current date set here is overwritten below by the date already stored in the filter.
		initTimeDate();
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.memo_time_select_dia2, null);
		final TextView textView = (TextView) layout
				.findViewById(R.id.textView1);
		DatePicker datePicker = (DatePicker) layout
				.findViewById(R.id.datePicker);

		TimePicker mTimePicker = (TimePicker) layout
				.findViewById(R.id.timePicker);
		mTimePicker.setVisibility(View.GONE);
		// 禁止直接编辑日期
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		//按已选时间初始化
		String[] times=selectEntity.getTime().split("/");
		// Integer.valueOf drops leading zeros, so a month part of "05" gives mMonth 5.
		mYear=Integer.valueOf(times[0]);
		mMonth=Integer.valueOf(times[1]);
		mDay=Integer.valueOf(times[2]);
		textView.setText(mYear + "年" + mMonth + "月" + mDay + "日");
		
		// DatePicker expects a 0-based month, so 1 is subtracted here, and the change listener
		// adds it back.
		datePicker.init(mYear, mMonth - 1, mDay,
				new OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mYear = year;
						mMonth = monthOfYear + 1;
						mDay = dayOfMonth;
						textView.setText(mYear + "年" + mMonth + "月" + mDay
								+ "日");
					}
				});
		// The third button is hidden; button1 cancels without touching the filter, and button2
		// commits the picked date.
		layout.findViewById(R.id.time_button3).setVisibility(View.GONE);
		layout.findViewById(R.id.time_button1).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						popDateWindow.dismiss();
					}
				});

		layout.findViewById(R.id.time_button2).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Zero-padding keeps two-digit fields: month 3 and day 9 give "Y/03/09",
						// and month 11 and day 5 give "Y/11/05".
						if (mMonth < 10 && mDay < 10) {
							mTime = mYear + "/" + "0" + mMonth + "/" + "0"
									+ mDay;
						} else if (mMonth < 10) {
							mTime = mYear + "/" + "0" + mMonth + "/" + mDay;
						} else if (mDay < 10) {
							mTime = mYear + "/" + mMonth + "/" + "0" + mDay;
						} else {
							mTime = mYear + "/" + mMonth + "/" + mDay;
						}
						// The label and the filter get the same string, so reopening the popup
						// parses back the date just chosen.
						time.setText(mTime);
						selectEntity.setTime(mTime);
						popDateWindow.dismiss();
					}
				});

		popDateWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popDateWindow.setBackgroundDrawable(new ColorDrawable(0)); // 消失
		popDateWindow.setOutsideTouchable(true);
		popDateWindow.setTouchable(true);
		popDateWindow.setFocusable(true);

		popDateWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		backgroundAlpha(0.5f);
	}

	/**
	 * Sets the alpha of the whole activity window through its layout params; 0.5 dims it and 1
	 * restores it.
	 */
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==100&&resultCode==Activity.RESULT_OK){
			@SuppressWarnings("unchecked")
			List<Partner> list = (List<Partner>) data.getSerializableExtra("partner");
			String nid="";
			String ntext="";
			// A null or empty partner list leaves the earlier selection and label unchanged.
			if(list!=null&&list.size()>0){
			for(int i=0;i<list.size();i++){
				String id = list.get(i).getId();
				String name = list.get(i).getName();
				nid=nid+id+",";
				ntext=ntext+name+",";
			}
			// Each id and name was followed by a comma, so the last character is cut off: ids "a"
			// and "b" become "a,b," and then "a,b".
			String ids=nid.substring(0, nid.length()-1);
			String names=ntext.substring(0, ntext.length()-1);
			person.setText(names);
			// Only the ids go into the filter; the joined names are used just for display.
			selectEntity.setEmpIds(ids);
			}
		}
	}
}
