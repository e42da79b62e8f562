/*
 * Shows three performance statistics pages (return amount, sales amount, most amount) in a
 * ViewPager, with three tab labels above it that switch pages when clicked and highlight the page
 * on show. onCreate binds the views first, then reads the intent extras and highlights the
 * starting tab, then wires the tab clicks, and last builds the pager, passing those extras into
 * each page's factory. After that, page changes from swipes or tab clicks come back through the
 * page listener into setLeftSelectedBG, so the highlight follows the pager.
 */
package com.day.likecrm.record.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseFragmentActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.record.adpate.PagerAdapter;
import com.day.likecrm.record.fragment.MostMoneyFragment;
import com.day.likecrm.record.fragment.ReturnMoneyFragment;
import com.day.likecrm.record.fragment.SaleMoneyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 业绩统计
 * 
 */
public class PerformanceActivity extends BaseFragmentActivity {
	/**
	 * 数据显示组件.
	 */
	private ViewPager view_pager;

	/**
	 * fragment集合
	 */
	private List<Fragment> fragments;

	/**
	 * 回款金额.
	 */
	private TextView tv_return_money;

	/**
	 * 销售金额.
	 */
	private TextView tv_market_money;

	/**
	 * 最多金额.
	 */
	private TextView tv_max_money;

	private TextView top_title;
	
	/** 日志类型 */
	private String logType;
	
	/** 日志Id */
	private String logId;
	
	/** 部分字段 */
	private String sumType;
	
	/** 日期 */
	private String createDate;
	
	/**
	 * Starting page taken from the "index" extra; it also picks which tab is highlighted first.
	 */
	private int index;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_performance);
		StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
		initView();
		initData();
		initEvent();
		initViewPager();
	}

	private void initView() {
		view_pager = (ViewPager) findViewById(R.id.view_pager);
		tv_return_money = (TextView) findViewById(R.id.tv_return_money);
		tv_market_money = (TextView) findViewById(R.id.tv_market_money);
		tv_max_money = (TextView) findViewById(R.id.tv_max_money);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("业绩统计");
	}
	
	private void initData() {
		// Defaults to 0 when the extra is absent; a value other than 0 or 1 makes
		// setLeftSelectedBG highlight the third tab.
		index = getIntent().getIntExtra("index", 0);
		logType = getIntent().getStringExtra("logType");
		logId = getIntent().getStringExtra("logId");
		sumType = getIntent().getStringExtra("sumType");
		createDate = getIntent().getStringExtra("createDate");
		// The first highlight must be set here, because the pager's starting page is set before
		// its listener is registered, so onPageSelected does not fire for it.
		setLeftSelectedBG(index);
	}

	private void initEvent() {
		tv_return_money.setOnClickListener(new MyOnClickListener(0));
		tv_market_money.setOnClickListener(new MyOnClickListener(1));
		tv_max_money.setOnClickListener(new MyOnClickListener(2));

	}

	private void initViewPager() {
		fragments = new ArrayList<Fragment>();
		// The first two pages take an extra constant 1 as their second argument; the third page's
		// factory has no such argument.
		fragments.add(ReturnMoneyFragment.newInstance(logType, 1, logId, sumType, createDate));
		fragments.add(SaleMoneyFragment.newInstance(logType, 1, logId, sumType, createDate));
		fragments.add(MostMoneyFragment.newInstance(logType, logId, sumType, createDate));
		// A limit of 4 is more than the three pages, so every page stays alive and none is rebuilt
		// while swiping.
		view_pager.setOffscreenPageLimit(4);
		view_pager.setAdapter(new PagerAdapter(getSupportFragmentManager(), fragments));
		view_pager.setCurrentItem(index);
		view_pager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Its own index shadows the activity's index and holds the page this tab opens.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			view_pager.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Keeps the tab highlight in step with swipes as well as tab clicks.
			setLeftSelectedBG(arg0);
		}
	};

	/**
	 * 0 highlights the return tab, 1 the sales tab, and any other value the most-amount tab; each
	 * branch clears the other two, so exactly one tab is highlighted.
	 */
	private void setLeftSelectedBG(int type) {
		if (type == 0) {
			tv_return_money.setBackgroundResource(R.drawable.main_menu_bg_sel);// 回款金额
			tv_market_money.setBackgroundColor(Color.TRANSPARENT);
			tv_max_money.setBackgroundColor(Color.TRANSPARENT);
		} else if (type == 1) {
			tv_return_money.setBackgroundColor(Color.TRANSPARENT);
			tv_market_money.setBackgroundResource(R.drawable.main_menu_bg_sel);// 销售金额
			tv_max_money.setBackgroundColor(Color.TRANSPARENT);
		} else {
			tv_return_money.setBackgroundColor(Color.TRANSPARENT);
			tv_market_money.setBackgroundColor(Color.TRANSPARENT);
			tv_max_money.setBackgroundResource(R.drawable.main_menu_bg_sel);// 最多金额
		}
	}

}
