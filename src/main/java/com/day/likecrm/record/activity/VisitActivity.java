/*
 * Hosts two pages in a ViewPager, EgressFragment and PhoneFargment, each built from the logType,
 * logId, sumType and createDate extras, under two tab labels. initData must run before
 * initViewPager because the fragments and the starting page come from those extras. Tapping a
 * label moves the pager to its page. Every page change, whether from a tap or a swipe, reaches
 * setLeftSelectedBG through onPageSelected, which highlights the matching label.
 */
package com.day.likecrm.record.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseFragmentActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.record.adpate.PagerAdapter;
import com.day.likecrm.record.fragment.EgressFragment;
import com.day.likecrm.record.fragment.PhoneFargment;

import java.util.ArrayList;
import java.util.List;

public class VisitActivity extends BaseFragmentActivity {
	private ViewPager view_pager;
	private TextView top_title,tv_egress_visit,tv_phone_visit;
	private List<Fragment> fragments;
    private int index;
    private String logId,logType,sumType,createDate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit);
		StatusBarUtil.setSystemStatusColor(this,getResources().getColor(R.color.top_bg_color));
		initView();
		initData();
		initEvent();
		initViewPager();

	}

	private void initView() {
		top_title=(TextView)findViewById(R.id.top_title);
		tv_egress_visit=(TextView)findViewById(R.id.tv_egress_visit);
		tv_phone_visit=(TextView)findViewById(R.id.tv_phone_visit);
		view_pager=(ViewPager)findViewById(R.id.view_pager);
		top_title.setText("拜访统计");
	}
	private void initData() {
		logId=getIntent().getStringExtra("logId");
		// Starting page taken from the intent: 0 is the egress page, 1 the phone page, default 0.
		index=getIntent().getIntExtra("index",0);
		logType=getIntent().getStringExtra("logType");
		sumType=getIntent().getStringExtra("sumType");
		createDate=getIntent().getStringExtra("createDate");
	}
	private void initEvent() {
		tv_egress_visit.setOnClickListener(new MyOnClickListener(0));
		tv_phone_visit.setOnClickListener(new MyOnClickListener(1));
	}

	private void initViewPager() {
		fragments = new ArrayList<>();
		fragments.add(EgressFragment.newInstance(logType,logId,sumType,createDate));
		fragments.add(PhoneFargment.newInstance(logType,logId,sumType,createDate));
		// The limit of 4 is above the page count, so both fragments stay alive while switching.
		view_pager.setOffscreenPageLimit(4);
		view_pager.setAdapter(new PagerAdapter(getSupportFragmentManager(), fragments));
        view_pager.setCurrentItem(index);
		view_pager.setOnPageChangeListener(new MyOnPageChangeListener());
		// setCurrentItem runs before the listener is attached, so the starting label is
		// highlighted here directly.
		setLeftSelectedBG(index);
	}

	/** 切换回调函数 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

	    public void onPageScrollStateChanged(int arg0) {
	    }

	    public void onPageScrolled(int arg0, float arg1, int arg2) {
	    }

	    public void onPageSelected(int index) {
			// Keeps the label highlight in step with swipes as well as taps.
			setLeftSelectedBG(index);
		}
	}

	/**
	 * Any value other than 0 highlights the phone label; a background color of 0 clears the other
	 * label's background to transparent.
	 */
	private void setLeftSelectedBG(int type) {
		if(type == 0) {
			tv_egress_visit.setBackgroundResource(R.drawable.main_menu_bg_sel);
			tv_phone_visit.setBackgroundColor(0);
		}else{
			tv_egress_visit.setBackgroundColor(0);
			tv_phone_visit.setBackgroundResource(R.drawable.main_menu_bg_sel);
		}

	}

	private class MyOnClickListener implements View.OnClickListener {
		/**
		 * Pager position this label selects: 0 for egress, 1 for phone.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			view_pager.setCurrentItem(index);
		}
	}

}
