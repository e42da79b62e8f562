/*
 * Lets the user build customer filter criteria and returns them to the calling screen as one
 * OpenseaFilterEntity. Each row of the form does one of three things. It launches a picker
 * activity whose result onActivityResult writes back, or it opens the shared date popup whose
 * target field is chosen by dateState, or it opens a list popup of base data of one type, built
 * once and cached. Every choice updates both the visible TextView and the matching field of
 * select, so the screen and the entity stay in step. Pressing the top confirm control puts select
 * into the result intent under "entity" and finishes.
 */
package com.day.likecrm.opensea.activity;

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
import com.day.likecrm.client.activity.SeasSelectActivity;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.memo.activity.MemoPartnerActivity;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.opensea.entity.OpenseaFilterEntity;
import com.day.likecrm.opportunity.adpate.OpportunityBaseDataListAdpate;

import java.util.Calendar;
import java.util.List;

public class OpenseaFilterActivity extends BaseActivity implements OnClickListener {
	/**
	 * Top-right control whose click, handled in onClick, returns the collected criteria.
	 */
	private RevealLayout toRef;
	private TextView topTitle,refTitle;
	private PopupWindow popWindow;
	/**
	 * Date string built by initTimeDate as year-month-day without padding and parsed back by
	 * initPopupWindow. On confirm it is rewritten in zero-padded form before being stored in
	 * select.
	 */
	private String mTime;
	/**
	 * mMonth always holds a 1-based month (1 to 12), while Calendar and DatePicker use 0-based
	 * months, so each crossing adds or subtracts one.
	 */
	private int mYear, mMonth, mDay;
	private TextView mExpirationTime;
	private TextView mFinalFollowDate;
	private TextView mCreateDate;
	/**
	 * Each list popup is created once by initStagePopupWindow and reused on later clicks, so its
	 * adapter is loaded only the first time.
	 */
	private PopupWindow stagePopWindow,gradePopWindow,sourcePopWindow,industryPopWindow,scalePopWindow;
	private TextView mCreaterId;
	private TextView mEmpId;
	private TextView mCustomerSource;
	private TextView mSelectOpensea;
	private TextView mStaffSize;
	private TextView mIndustryId;
	private TextView mCustomStatus;
	/**
	 * Accumulates every chosen criterion. It is created fresh in initView, so each visit to this
	 * screen starts with no criteria set.
	 */
	private OpenseaFilterEntity select;
	private Context context;
	/**
	 * Display name of the selected pool, first taken from the launching intent's "name" extra and
	 * replaced by the picker result for request 102.
	 */
	private String name;	
	/**
	 * Set by each date row's click handler before the popup is built, and read only when a popup
	 * button is pressed.
	 */
	private int dateState=0;//到期时间=0；最后跟进时间=1；创建时间=2
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opensea_filter);
		//设置状态栏颜色
		StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
		context=this;
		// initView must run before initOnclick and any result delivery, because it creates select
		// and looks up the TextViews that those handlers write to.
		initFromData();
		initView();
		initOnclick();
	}

	private void initFromData() {
		
	}

	private void initView() {
		// A new entity here means filters chosen on an earlier visit are not carried over.
		select=new OpenseaFilterEntity();
		topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText("筛选");
		toRef = (RevealLayout) findViewById(R.id.top_ref);
		toRef.setOnClickListener(this);
		toRef.setVisibility(View.VISIBLE);
		refTitle = (TextView) findViewById(R.id.ref_title);
		refTitle.setText("确定");	
		mEmpId = (TextView) findViewById(R.id.emp_id);
		mExpirationTime = (TextView) findViewById(R.id.expiration_time);
		
		mFinalFollowDate = (TextView) findViewById(R.id.final_follow_date);
		mCreateDate = (TextView) findViewById(R.id.create_date);

		mCustomerSource = (TextView) findViewById(R.id.customer_source);
		mStaffSize = (TextView) findViewById(R.id.staff_size);

		mIndustryId = (TextView) findViewById(R.id.industry_id);
		mCustomStatus = (TextView) findViewById(R.id.custom_status);
		mCreaterId = (TextView) findViewById(R.id.creater_id);
		mSelectOpensea = (TextView) findViewById(R.id.select_opensea);
		
		name = getIntent().getStringExtra("name");
		mSelectOpensea.setText(name);
	}

	/**
	 * Request codes 100, 101 and 102 are how onActivityResult tells the three picker results
	 * apart. The numbers passed to initStagePopupWindow are its type codes and must match the
	 * popup field that is shown next.
	 */
	private void initOnclick() {
		findViewById(R.id.opensea_layout1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OpenseaFilterActivity.this,SeasSelectActivity.class);
				intent.putExtra("type", 1);
				// Result arrives in onActivityResult under request code 102 with "id" and "name"
				// extras.
				startActivityForResult(intent, 102);
			}

		});
		findViewById(R.id.opensea_layout2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same picker and mode as opensea_layout10. Only the request code (100 here, 101
				// there) decides whether the employee or the creator field is filled.
				Intent intentd = new Intent(context, MemoPartnerActivity.class);
				intentd.putExtra("mode", 16);
				startActivityForResult(intentd, 100);
			}

		});
		
		findViewById(R.id.opensea_layout3).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// dateState must be set before the popup is built so its buttons write to the
				// expiration-time field. The date popup is rebuilt on every click, unlike the
				// cached list popups.
				dateState=0;
				initPopupWindow();
				popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
		});
		findViewById(R.id.opensea_layout4).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dateState=1;
				initPopupWindow();
				popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
		});
		findViewById(R.id.opensea_layout5).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dateState=2;
				initPopupWindow();
				popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
		});
		
		findViewById(R.id.opensea_layout6).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 2 creates and caches sourcePopWindow, so the window shown must be the field
				// for that same type or it would still be null.
				initStagePopupWindow(2);
				sourcePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
		});
		findViewById(R.id.opensea_layout7).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initStagePopupWindow(4);
				scalePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
		});
		findViewById(R.id.opensea_layout8).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initStagePopupWindow(3);
				industryPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
		});
		findViewById(R.id.opensea_layout9).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 0 loads the "custom_status" list into stagePopWindow.
				initStagePopupWindow(0);
				stagePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
		});
		findViewById(R.id.opensea_layout10).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentd = new Intent(context, MemoPartnerActivity.class);
				intentd.putExtra("mode", 16);
				startActivityForResult(intentd, 101);
				
			}
		});
				
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with any other request code, or with a result code other than RESULT_OK, fall
		// through every branch and change nothing; data is read only after RESULT_OK is checked.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == RESULT_OK) {
			List<Partner> list = (List<Partner>) data.getSerializableExtra("partner");
			String partnerIds = "";
			String partnerNames = "";
			// A null or empty list leaves both the label and select unchanged, keeping the earlier
			// choice. For partners (id 7, name A) and (id 9, name B) the loop builds "7,9," and
			// "A,B,", and substring drops the trailing comma, giving "7,9" and "A,B". The cut is
			// safe because at least one item was appended.
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					String id = list.get(i).getId();
					String name = list.get(i).getName();
					partnerIds = partnerIds + id + ",";
					partnerNames = partnerNames + name + ",";
				}
				String ids = partnerIds.substring(0, partnerIds.length() - 1);
				String names = partnerNames.substring(0, partnerNames.length() - 1);

				mEmpId.setText(names);
				select.setEmpId(ids);
			}
		}
		if (requestCode == 101 && resultCode == RESULT_OK) {
			// Same joining as request 100, but the result goes to the creator label and createrId.
			List<Partner> list = (List<Partner>) data.getSerializableExtra("partner");
			String partnerIds = "";
			String partnerNames = "";
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					String id = list.get(i).getId();
					String name = list.get(i).getName();
					partnerIds = partnerIds + id + ",";
					partnerNames = partnerNames + name + ",";
				}
				String ids = partnerIds.substring(0, partnerIds.length() - 1);
				String names = partnerNames.substring(0, partnerNames.length() - 1);

				mCreaterId.setText(names);
				select.setCreaterId(ids);
			}
		}
		
		if (requestCode == 102 && resultCode == RESULT_OK) {
			// Replaces both the pool id in select and the shown name. If an extra is absent, null
			// is stored as is.
			String id= data.getStringExtra("id");
			name = data.getStringExtra("name");
			mSelectOpensea.setText(name);
			select.setId(id);
		}
	}
	/**
	 * 基础数据选择弹窗
	 * @param type 客户状态=0，来源=2，行业=3，规模=4
	 */
	private void initStagePopupWindow(final int type) {
		// The popup is built only while the cached window for this type is still null. Later calls
		// skip straight to dimming the background, so the adapter and listener made here persist
		// for the life of the activity.
		if ((type == 0 && stagePopWindow == null) || (type == 1 && gradePopWindow == null) 
				|| (type == 2 && sourcePopWindow == null) || (type == 3 && industryPopWindow == null) || (type == 4 && scalePopWindow == null)) {
			// All types share one layout; only the base-data key passed to BaseData and the field
			// written by the item listener differ per branch.
			LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.opportunity_stage_dia, null);
			ListView listView = (ListView) layout.findViewById(R.id.listView1);
			if (type == 0) {
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(context);
				adpate.setLocusList(BaseData.getInstance(context).getBaseDataByType("custom_status"));
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						// arg2 is the tapped position in the adapter. The id is kept both as the
						// view tag and in select, and the name in both places too.
						BaseDataEntity baseDataEntity = adpate.getItem(arg2);
						mCustomStatus.setText(baseDataEntity.getName());
						mCustomStatus.setTag(baseDataEntity.getId());
						
						select.setCustomStatusId(baseDataEntity.getId());
						select.setCustomStatusName(baseDataEntity.getName());
						
						// Dismissing fires the OnDismissListener set below, which undoes the
						// dimming.
						stagePopWindow.dismiss();
					}
				});
			} else if (type == 2) {
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(context);
				adpate.setLocusList(BaseData.getInstance(context).getBaseDataByType("customer_source"));
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						BaseDataEntity baseDataEntity = adpate.getItem(arg2);
						mCustomerSource.setText(baseDataEntity.getName());
						mCustomerSource.setTag(baseDataEntity.getId());
						
						select.setCustomerSourceId(baseDataEntity.getId());
						select.setCustomerSourceName(baseDataEntity.getName());
						
						sourcePopWindow.dismiss();
					}
				});
			} else if (type == 3) {
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(context);
				adpate.setLocusList(BaseData.getInstance(context).getBaseDataByType("industry"));
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						BaseDataEntity baseDataEntity = adpate.getItem(arg2);
						mIndustryId.setText(baseDataEntity.getName());
						mIndustryId.setTag(baseDataEntity.getId());
						
						select.setIndustryId(baseDataEntity.getId());
						select.setIndustryName(baseDataEntity.getName());
						
						industryPopWindow.dismiss();
					}
				});
			}else if (type == 4) {
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(context);
				adpate.setLocusList(BaseData.getInstance(context).getBaseDataByType("staff_size"));
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						BaseDataEntity baseDataEntity = adpate.getItem(arg2);
						mStaffSize.setText(baseDataEntity.getName());
						mStaffSize.setTag(baseDataEntity.getId());
						
						select.setStaffSizeId(baseDataEntity.getId());
						select.setStaffSizeName(baseDataEntity.getName());
						
						scalePopWindow.dismiss();
					}
				});
			}
			// Height is one third of StrUtil.getScreenSize(context).y, cast to int. For example,
			// 1920 gives 640, so longer lists scroll inside the popup.
			PopupWindow popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, (int) (StrUtil.getScreenSize(context).y / 3));
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			// With outside touches not dismissing and the window focusable, the popup closes when
			// an item is picked or through the focusable window's Back handling.
			popupWindow.setOutsideTouchable(false);
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					// Restores full opacity after the dimming applied at the end of this method.
					backgroundAlpha(1);
				}
			});

			// Caches the new window in the field matching the type, which is what the null check
			// above tests on later calls.
			if (type == 0) {
				stagePopWindow = popupWindow;
			} else if (type == 1) {
				gradePopWindow = popupWindow;
			} else if (type == 2) {
				sourcePopWindow = popupWindow;
			} else if (type == 3) {
				industryPopWindow = popupWindow;
			}else if (type == 4) {
				scalePopWindow = popupWindow;
			}
		}
		// Runs on every call, including cached ones, so the screen is dimmed before the caller
		// shows the window.
		backgroundAlpha(0.5f);
	}

	private void initTimeDate() {
		// Reads today's date. Calendar's month is 0-based, so month index 2 with day 5 gives
		// mMonth 3 and mTime ending in "-3-5".
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH) + 1;
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mTime = mYear + "-" + mMonth + "-" + mDay;
	}
	/**
	 * 时间弹窗
	 */
	private void initPopupWindow() {
		// Every opening starts from today's date, not from the value previously chosen for the
		// field.
		initTimeDate();
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.memo_time_select_dia2, null);
		final TextView textView = (TextView) layout.findViewById(R.id.textView1);
		DatePicker datePicker = (DatePicker) layout.findViewById(R.id.datePicker);
		TimePicker timePicker = (TimePicker) layout.findViewById(R.id.timePicker);
		timePicker.setVisibility(View.GONE);
		// Stops the picker's inner fields from taking focus.
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

		// mTime was just set by initTimeDate, so the split yields exactly three numeric parts and
		// the parse restores the same values.
		String[] str = mTime.split("-");
		mYear = Integer.valueOf(str[0]);
		mMonth = Integer.valueOf(str[1]);
		mDay = Integer.valueOf(str[2]);

		textView.setText(mYear + "年" + mMonth + "月" + mDay + "日");

		// The picker wants a 0-based month, hence the minus one here and the plus one in the
		// listener.
		datePicker.init(mYear, mMonth - 1, mDay, new OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mYear = year;
				mMonth = monthOfYear + 1;
				mDay = dayOfMonth;
				textView.setText(mYear + "年" + mMonth + "月" + mDay + "日");
			}
		});
		// Clears the field chosen by dateState, storing an empty string in select rather than a
		// date.
		layout.findViewById(R.id.time_button3).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dateState==0){
					mExpirationTime.setText("");
					select.setExpirationTime("");
				}else if(dateState==1){
					mFinalFollowDate.setText("");
					select.setFinalFollowDate("");
				}else if(dateState==2){
					mCreateDate.setText("");
					select.setCreateDate("");
				}
				popWindow.dismiss();
			}
		});
		// Closes without changing the label or select.
		layout.findViewById(R.id.time_button1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		// Writes the readable form to the label and a zero-padded year-MM-dd form to select. For
		// example, month 3 and day 15 take the second branch and give "-03-15", while month 11 and
		// day 4 take the third branch and give "-11-04".
		layout.findViewById(R.id.time_button2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dateState==0){
					mExpirationTime.setText(mYear + "年" + mMonth + "月" + mDay + "日");
					if (mMonth < 10 && mDay < 10) {
						mTime = mYear + "-0" + mMonth + "-0" + mDay;
					} else if (mMonth < 10) {
						mTime = mYear + "-0" + mMonth + "-" + mDay;
					} else if (mDay < 10) {
						mTime = mYear + "-" + mMonth + "-0" + mDay;
					} else {
						mTime = mYear + "-" + mMonth + "-" + mDay;
					}
					select.setExpirationTime(mTime);
				}else if(dateState==1){
					mFinalFollowDate.setText(mYear + "年" + mMonth + "月" + mDay + "日");
					if (mMonth < 10 && mDay < 10) {
						mTime = mYear + "-0" + mMonth + "-0" + mDay;
					} else if (mMonth < 10) {
						mTime = mYear + "-0" + mMonth + "-" + mDay;
					} else if (mDay < 10) {
						mTime = mYear + "-" + mMonth + "-0" + mDay;
					} else {
						mTime = mYear + "-" + mMonth + "-" + mDay;
					}
					select.setFinalFollowDate(mTime);
				}else if(dateState==2){
					mCreateDate.setText(mYear + "年" + mMonth + "月" + mDay + "日");
					if (mMonth < 10 && mDay < 10) {
						mTime = mYear + "-0" + mMonth + "-0" + mDay;
					} else if (mMonth < 10) {
						mTime = mYear + "-0" + mMonth + "-" + mDay;
					} else if (mDay < 10) {
						mTime = mYear + "-" + mMonth + "-0" + mDay;
					} else {
						mTime = mYear + "-" + mMonth + "-" + mDay;
					}
					select.setCreateDate(mTime);
				}
				popWindow.dismiss();
			}
		});
		// A new window is made on each call. Unlike the list popups, a touch outside dismisses it.
		popWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popWindow.setBackgroundDrawable(new ColorDrawable(0));
		popWindow.setOutsideTouchable(true);
		popWindow.setTouchable(true);
		popWindow.setFocusable(true);
		popWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1);
			}
		});
		// Dims the screen before the caller shows the window; the dismiss listener above restores
		// it.
		backgroundAlpha(0.5f);
	}
	/**
	 * Changes the alpha of the activity's own window. The attributes must be written back with
	 * setAttributes for the change to take effect. 0.5 dims the screen behind a popup and 1
	 * restores it.
	 */
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	@Override
	public void onClick(View v) {
		// Only top_ref is registered with this listener; every form row has its own anonymous
		// listener.
		switch (v.getId()) {
		case R.id.top_ref://确定
			Intent intent = new Intent();
			// The caller reads the criteria from the "entity" extra. Fields never chosen keep
			// whatever the entity holds by default.
			intent.putExtra("entity", select);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
