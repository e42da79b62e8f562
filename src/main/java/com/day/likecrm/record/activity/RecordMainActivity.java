/*
 * Hosts the log screen. Two tabs swap a ReceiveFragment or SendReceiveFragment into content_frame,
 * and mode records which one is shown. Top buttons open the filter screen, the statistics screen,
 * or a popup menu for writing a daily, weekly or monthly log. A filter result under request code
 * 200 is passed to the listener set through setmOnRefreshFragmentListener. A RESULT_OK for request
 * 1111 calls the send listener only while mode is 1. Between onCreate and onDestroy the activity
 * is registered on the default EventBus, so a posted RecordMianResEvent can swap in a fresh
 * fragment.
 */
package com.day.likecrm.record.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseFragmentActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.main.animation.PopMenuItem;
import com.day.likecrm.main.animation.PopMenuItemListenerTwo;
import com.day.likecrm.main.animation.PopMenuTwo;
import com.day.likecrm.record.entity.FilterEntity;
import com.day.likecrm.record.entity.RecordMianResEvent;
import com.day.likecrm.record.fragment.ReceiveFragment;
import com.day.likecrm.record.fragment.SendReceiveFragment;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 日志主页面
 *
 */
public class RecordMainActivity extends BaseFragmentActivity
		implements OnClickListener {

	private RevealLayout btn1;

	private View top_btn3;

	private TextView getTV;
	private TextView sendTV;

	private ImageView receive_readImg;
	private ImageView send_readImg;

	private Context context;
	
	private ImageView iv_image;
	private OnRefreshFragmentListener mOnRefreshFragmentListener;
	private OnRefreshSendFragmentListener mOnRefreshSendFragmentListener;

	/**
	 * Written only by selectItem; onActivityResult reads it to decide whether the send listener
	 * runs.
	 */
	private int mode = 0; //0接收 1发送
	private int isSelect = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_main);
		StatusBarUtil.setSystemStatusColor(this,
				getResources().getColor(R.color.top_bg_color));

		context = this;
		initView();
		// Registered after initView so a delivered event finds the views ready; unregistered in
		// onDestroy.
		EventBus.getDefault().register(this);

		// Only on a fresh start; after recreation the fragment manager restores the fragment
		// already placed in content_frame.
		if (savedInstanceState == null) {
			selectItem(0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * POSTING delivers on the poster's thread and the handler runs a fragment transaction, so
	 * events must be posted from the main thread. Position 0 picks the receive list and any other
	 * value the send list; mode and the tab backgrounds are not updated here.
	 */
	@Subscribe(priority = 0, sticky = false,
			threadMode = ThreadMode.POSTING)
	public void onRecordRefEvent(RecordMianResEvent event) {
		Fragment fragment;
		if (event.postion == 0) {
			fragment = ReceiveFragment.newInstance();
		} else{
			fragment = SendReceiveFragment.newInstance();
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		// commitAllowingStateLoss lets the replace go through even after state has been saved;
		// such a change may be lost if the activity is restored.
		fragmentManager.beginTransaction().replace(R.id.content_frame, fragment)
				.commitAllowingStateLoss();
	}

	private void initView() {
		TextView top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("日志");
		btn1 = (RevealLayout) findViewById(R.id.top_btn2);
		btn1.setOnClickListener(this);
		
		findViewById(R.id.top_btn1).setOnClickListener(this);
		top_btn3 = findViewById(R.id.top_btn3);
		top_btn3.setVisibility(View.VISIBLE);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		iv_image.setBackgroundResource(R.drawable.icon_record);

		getTV = (TextView) findViewById(R.id.record_main_getTv);
		sendTV = (TextView) findViewById(R.id.record_main_sendTv);
		getTV.setOnClickListener(this);
		sendTV.setOnClickListener(this);

		top_btn3.setOnClickListener(this);

		receive_readImg = (ImageView) findViewById(R.id.record_main_receive_readImg);
		send_readImg = (ImageView) findViewById(R.id.record_main_send_readImg);
	}

	public void reshReadImage(int receivedCnt, int sendCnt) {
		// A positive received count shows the receive badge, and zero or less hides it while
		// keeping its layout space.
		if (receivedCnt > 0) {
			receive_readImg.setVisibility(View.VISIBLE);
		} else {
			receive_readImg.setVisibility(View.INVISIBLE);
		}
		if (sendCnt > 0) {
			send_readImg.setVisibility(View.INVISIBLE);
		} else {
			send_readImg.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_lef:
				finish();
				break;
			case R.id.record_main_getTv:
				setLeftSelectedBG(v.getId());
				// The filter button is shown only on the receive tab and hidden, without keeping
				// space, on the send tab.
				btn1.setVisibility(View.VISIBLE);
				selectItem(0);
				break;
			case R.id.record_main_sendTv:
				setLeftSelectedBG(v.getId());
				btn1.setVisibility(View.GONE);
				selectItem(1);
				break;
			case R.id.top_btn1:
				// The menu is rebuilt on every click before it is shown.
				initAddPopRecord();
				mPopMenuRecord.show();
				break;
			case R.id.top_btn2:
				Intent it = new Intent(context, RecordFilterActivity.class);
				startActivityForResult(it, 200);
				break;
			case R.id.top_btn3:
				Intent RecordIntent = new Intent(this, RecordStatisticsAct.class);
				startActivity(RecordIntent);
				break;
			default:
				break;
		}
	}

	private PopMenuTwo mPopMenuRecord;
	private void initAddPopRecord() {
		mPopMenuRecord = new PopMenuTwo.Builder().attachToActivity(this)
				.addMenuItem(new PopMenuItem("",getResources().getDrawable(R.drawable.record_day_not_main)))
				.addMenuItem(new PopMenuItem("",getResources().getDrawable(R.drawable.record_week_not_main)))
				.addMenuItem(new PopMenuItem("",getResources().getDrawable(R.drawable.record_month_not_main)))
				.setOnItemClickListener(new PopMenuItemListenerTwo() {
					@Override
					public void onItemClick(PopMenuTwo popMenu, int position){
						Intent intent;
						// Item order maps to "daily", "weekly" and "monthly", the same ids
						// RecordFilterActivity uses for its type filter.
						switch(position){
							case 0:
								intent = new Intent(RecordMainActivity.this,NewRecordActivity.class);
								intent.putExtra("logType", "daily");
								startActivity(intent);
								break;
							case 1:
								intent = new Intent(RecordMainActivity.this,NewRecordActivity.class);
								intent.putExtra("logType", "weekly");
								startActivity(intent);
								break;
							case 2:
								intent = new Intent(RecordMainActivity.this,NewRecordActivity.class);
								intent.putExtra("logType", "monthly");
								startActivity(intent);
								break;
						}
					}
				}).verticalPadding(20).build();
		mPopMenuRecord.setmCloseMenuMarginbottom(25);
		mPopMenuRecord.setmMarginTopRemainSpace(2);//设置顶部保留位置
		mPopMenuRecord.setmCloseButtomResourceid(R.drawable.new_out_x);
	}

	public void selectItem(int position) {
		Fragment fragment;

		// Any position other than 0 selects the send list.
		if (position == 0) {
			mode = 0;
			fragment = ReceiveFragment.newInstance();
		} else {
			mode = 1;
			fragment = SendReceiveFragment.newInstance();
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		// A new fragment instance replaces whatever is in content_frame, so each tab switch starts
		// that list fresh.
		fragmentManager.beginTransaction().replace(R.id.content_frame, fragment)
				.commitAllowingStateLoss();
	}

	private void setLeftSelectedBG(int id) {
		switch (id) {
			case R.id.record_main_getTv:
				getTV.setBackgroundResource(R.drawable.main_menu_bg_sel);
				sendTV.setBackgroundColor(Color.TRANSPARENT);
				break;
			case R.id.record_main_sendTv:
				getTV.setBackgroundColor(Color.TRANSPARENT);
				sendTV.setBackgroundResource(R.drawable.main_menu_bg_sel);
				break;
		}
	}

	public void setmOnRefreshFragmentListener(OnRefreshFragmentListener listener) {
		this.mOnRefreshFragmentListener = listener;
	}

	public void setmOnRefreshSendFragmentListener(OnRefreshSendFragmentListener listener) {
		this.mOnRefreshSendFragmentListener = listener;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
			if (mOnRefreshSendFragmentListener != null && mode == 1) {
				mOnRefreshSendFragmentListener.onFragmentInteraction();
			}
		} else if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
			isSelect = 1;
			// Reads the FilterEntity that RecordFilterActivity put in its "data" extra and passes
			// its four fields to the listener in searchType, logType, senderIds, sendTime order.
			FilterEntity entity = (FilterEntity)
					data.getSerializableExtra("data");
			Logger.d(entity.toString());
			mOnRefreshFragmentListener.onFragmentInteraction(entity.getSearchType(),
					entity.getLogType(), entity.getSenderIds(),  entity.getSendTime());
		}
	}

	/**
	 * Receives the four filter values from a confirmed filter screen.
	 */
	public interface OnRefreshFragmentListener {
		void onFragmentInteraction(String searchType, String logType,
								   String senderIds, String sendTime);
	}

	/**
	 * Takes no arguments; it is only triggered after a RESULT_OK for request 1111 while the send
	 * tab is active.
	 */
	public interface OnRefreshSendFragmentListener {
		void onFragmentInteraction();
	}
}
