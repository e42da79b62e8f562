/*
 * Shows a three-tab message center: a ViewPager holds three TaskReminderFragment pages built with
 * arguments 1, 2 and 3, and a cursor image under the tab titles slides to the selected tab.
 * Tapping a title recolors the titles and switches the pager; swiping fires the page-change
 * listener, which animates the cursor and recolors the titles the same way. The red badge views
 * sit in public static fields shared by every instance. initView must run InitImageView before
 * InitViewPager, because the listener's fields read offset and bmpW when it is created.
 */
package com.day.likecrm.messagecenter;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseFragmentActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.messagecenter.fragment.TaskReminderFragment;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseFragmentActivity {
	/**
	 * Tab count; InitImageView divides the screen width by it to get each tab's slot width.
	 */
	private static final int pageSize = 3; // 共3页
	private ViewPager viewPager;
	private ImageView imageView; // 动画图片
	private TextView ref_title;
	private TextView voiceAnswer, healthPedia, pDected;
	/**
	 * Left margin that centers the cursor image in the first tab slot; twice this plus bmpW gives
	 * one tab step.
	 */
	private int offset = 0; // 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	private List<Fragment> fragments;
	private LinearLayout top_ref, top_lef;
	private TextView titel;
	/**
	 * Static, so each new MessageActivity overwrites them with its own views in initView.
	 */
	public static TextView tab_1_red, tab_2_red, tab_3_red;
	private ShowRoundProcessDialog showdg;
	private Resources res;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_main_message);
		StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
		showdg = new ShowRoundProcessDialog(this);
		initView();
	}

	private void initView() {
		res = this.getResources();
		titel = (TextView) findViewById(R.id.top_title);
		titel.setText("消息中心");
		top_ref = (LinearLayout) findViewById(R.id.top_ref);
		ref_title = (TextView) findViewById(R.id.ref_title);
		top_lef = (LinearLayout) findViewById(R.id.top_lef);
		tab_1_red = (TextView) findViewById(R.id.tab_1_red);
		tab_2_red = (TextView) findViewById(R.id.tab_2_red);
		tab_3_red = (TextView) findViewById(R.id.tab_3_red);
		InitImageView();
		InitTextView();
		InitViewPager();
	}

	/**
	 * 初始化底部图标
	 */
	private void InitImageView() {
		imageView = (ImageView) findViewById(R.id.message_cursor);
		// The bitmap is decoded only to read its width, which feeds both the start offset and the
		// per-tab step.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.iconfont_hengxian_messga).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Example: a 1080 px wide screen gives 360 px per tab; with a 60 px image, offset = (360 -
		// 60) / 2 = 150, centering the cursor in tab 0. An image wider than a slot makes the
		// offset negative.
		offset = (screenW / pageSize - bmpW) / 2; // 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 初始化头标
	 */
	private void InitTextView() {
		voiceAnswer = (TextView) findViewById(R.id.message_tab_1);
		healthPedia = (TextView) findViewById(R.id.message_tab_2);
		pDected = (TextView) findViewById(R.id.message_tab_3);

		voiceAnswer.setOnClickListener(new MyOnClickListener(0));
		healthPedia.setOnClickListener(new MyOnClickListener(1));
		pDected.setOnClickListener(new MyOnClickListener(2));
	}

	private void InitViewPager() {
		viewPager = (ViewPager) findViewById(R.id.message_vPager);
		fragments = new ArrayList<Fragment>();
		// All three pages receive the same showdg dialog created in onCreate.
		fragments.add(TaskReminderFragment.newInstance(1, showdg));
		fragments.add(TaskReminderFragment.newInstance(2, showdg));
		fragments.add(TaskReminderFragment.newInstance(3, showdg));
		// A limit of 2 keeps both neighbors of any page, so with three pages none is dropped from
		// the pager when switching.
		viewPager.setOffscreenPageLimit(2);//3个界面
		viewPager.setAdapter(new myPagerAdapter(getSupportFragmentManager(), fragments));
		// The listener is attached only after this call, so selecting page 0 here fires no
		// onPageSelected: the cursor stays at the offset set in InitImageView and the title colors
		// stay as the layout defines them.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	class myPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragmentList;

		public myPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;

		}

		/**
		 * Returns null for a null or empty list; otherwise an index outside the list throws.
		 */
		public Fragment getItem(int index) {

			if (fragmentList == null || fragmentList.size() == 0) {
				return null;
			}

			return fragmentList.get(index);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}

		public int getCount() {
			return fragmentList == null ? 0 : fragmentList.size();
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {

		}

		/**
		 * Evaluated once when the listener is constructed, so offset and bmpW must already be set.
		 * With the 150 px offset and 60 px image above, one = 150 * 2 + 60 = 360, exactly one tab
		 * slot.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1-> 页卡3 偏移量

		public void onPageSelected(int arg0) {
			// Slides from the previous tab's x (one * currIndex) to the new one; moving from tab 0
			// to tab 2 goes from 0 to 720 px. currIndex is updated only after the start position
			// is read.
			Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			imageView.startAnimation(animation);
			// The selected title turns red and the other two take R.color.hs; an index outside 0
			// to 2 leaves the colors unchanged.
			switch (arg0) {
				case 0:
					voiceAnswer.setTextColor(res.getColor(R.color.red));
					healthPedia.setTextColor(res.getColor(R.color.hs));
					pDected.setTextColor(res.getColor(R.color.hs));
					break;
				case 1:
					voiceAnswer.setTextColor(res.getColor(R.color.hs));
					healthPedia.setTextColor(res.getColor(R.color.red));
					pDected.setTextColor(res.getColor(R.color.hs));
					break;
				case 2:
					voiceAnswer.setTextColor(res.getColor(R.color.hs));
					healthPedia.setTextColor(res.getColor(R.color.hs));
					pDected.setTextColor(res.getColor(R.color.red));
					break;
			}
		}
	}

	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		/**
		 * Recolors the titles at once, then moves the pager; if the page actually changes,
		 * onPageSelected repeats the recoloring and also slides the cursor.
		 */
		public void onClick(View v) {
			switch (index) {
				case 0:
					voiceAnswer.setTextColor(res.getColor(R.color.red));
					healthPedia.setTextColor(res.getColor(R.color.hs));
					pDected.setTextColor(res.getColor(R.color.hs));
					break;
				case 1:
					voiceAnswer.setTextColor(res.getColor(R.color.hs));
					healthPedia.setTextColor(res.getColor(R.color.red));
					pDected.setTextColor(res.getColor(R.color.hs));
					break;
				case 2:
					voiceAnswer.setTextColor(res.getColor(R.color.hs));
					healthPedia.setTextColor(res.getColor(R.color.hs));
					pDected.setTextColor(res.getColor(R.color.red));
					break;
			}
			viewPager.setCurrentItem(index);
		}
	}

}
