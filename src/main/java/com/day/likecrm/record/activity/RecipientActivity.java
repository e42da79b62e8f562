/*
 * Lets the user pick recipients on three pager pages (two SeleteRecipientFragment lists and an
 * organization tree) and returns them to the caller when saved. InitImageView must run before
 * InitViewPager, because the page listener computes its step size from offset and bmpW when it is
 * built. The two list pages mirror each other's checks through cross-registered listeners. Save
 * reads the organization page and the second list page, flattens the people into Partner objects,
 * removes repeated ids, and returns the list under "data" only when it holds at most 100 entries.
 */
package com.day.likecrm.record.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseFragmentActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.opportunity.view.OpportunityViewPage;
import com.day.likecrm.record.entity.OrgEmpData;
import com.day.likecrm.record.entity.PersonList;
import com.day.likecrm.record.fragment.SeleteOrganizationFragment;
import com.day.likecrm.record.fragment.SeleteRecipientFragment;
import com.day.likecrm.util.KeyBoardUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 选择联系人
 *
 */

public class RecipientActivity extends BaseFragmentActivity implements OnClickListener {

	private ViewPager viewPager;// 页卡内容

	private List<Fragment> fragments;
	private SeleteOrganizationFragment fragment;// 组织架构
	private SeleteRecipientFragment fragmentOne;// 我的下属
	private SeleteRecipientFragment fragmentTwo;// 常用联系人

	private ImageView imageView;// 动画图片
	/**
	 * Left margin of the indicator image in pixels, set in InitImageView.
	 */
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	private TextView tab_one;
	private TextView tab_two;
	private TextView tab_three;
	/**
	 * Number of pages; used as the offscreen limit and as the divisor in the indicator math.
	 */
	private static final int pageSize = 3;
	private View top_lef;
	private View top_ref;
	private TextView ref_title;
	private TextView top_title;

	/** 默认选中的数据 */
	private String selected = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recipient);
		StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
		initView();
		initData();
		initEvent();
		InitImageView();// 初始化页卡图标
		InitViewPager();// 初始化页面
	}

	private void initView() {
		top_lef = this.findViewById(R.id.top_lef);
		top_title = (TextView) this.findViewById(R.id.top_title);
		tab_one = (TextView) this.findViewById(R.id.tab_one);
		tab_two = (TextView) this.findViewById(R.id.tab_two);
		tab_three = (TextView) this.findViewById(R.id.tab_three);
		imageView = (ImageView) this.findViewById(R.id.tab_one_view);
		viewPager = (ViewPager) this.findViewById(R.id.vPager);
		ref_title = (TextView) findViewById(R.id.ref_title);
		top_ref = findViewById(R.id.top_ref);

		top_ref.setVisibility(View.VISIBLE);
		ref_title.setText("保存");
		top_title.setText("接收人");
	}

	private void initData() {
		// Replaces the "" default with the extra, which is null if absent; it is passed to both
		// list fragments as the preselection.
		selected = getIntent().getStringExtra("selected");
	}
	
	private void initEvent() {
		tab_one.setOnClickListener(new MyOnClickListener(0));
		// The tabs are not in page order: tab_three opens page 1 (organization) and tab_two opens
		// page 2.
		tab_three.setOnClickListener(new MyOnClickListener(1));
		tab_two.setOnClickListener(new MyOnClickListener(2));
		top_lef.setOnClickListener(this);
		top_ref.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_lef://返回键
				KeyBoardUtil.closeKeybord(this);
				this.finish();
				break;
			case R.id.top_ref://保存
				List<Partner> newList = new ArrayList<>();
				// fragment is only assigned in InitViewPager, which onCreate runs before any click
				// can arrive.
				List<OrgEmpData> listData = fragment.getSelectList();
				if(listData != null) {
					for(OrgEmpData orgEmpData : listData) {
						List<PersonList> persons = orgEmpData.getPersonList();
						for(PersonList personList : persons) {
							Partner partner = new Partner();
							partner.setId(personList.getPersonId());
							partner.setName(personList.getPersonName());
							newList.add(partner);
						}
					}
				}
				List<Partner> list = fragmentTwo.getSelectList();
				if(list != null) {
					newList.addAll(list);
				}
				// removeDuplicate keeps the first Partner for each id, so organization entries win
				// over same-id entries from the list page.
				newList = removeDuplicate(newList);
				// The limit applies after dedup: for example, 60 organization people and 50 list
				// contacts with 15 shared ids give 95, which is accepted.
				if(newList != null && newList.size() <= 100) {
					Intent intent = new Intent();
					intent.putExtra("data", (Serializable) newList);
					this.setResult(RESULT_OK, intent);
					this.finish();
				}else{
					ToastUtil.showToast(this, "接收人不能超过100个");
				}
				break;
		}
	}

	/*
	 * 初始化ViewPager
	 */
	private void InitViewPager(){
		// The view is looked up again and cast to OpportunityViewPage; the cast throws
		// ClassCastException if the layout's vPager is of another type.
		viewPager=(OpportunityViewPage)findViewById(R.id.vPager);
		viewPager.setOffscreenPageLimit(pageSize);
		fragments=new ArrayList<>();
		fragmentOne = SeleteRecipientFragment.newInstance(0, selected);
		fragment = new SeleteOrganizationFragment();
		fragmentTwo = SeleteRecipientFragment.newInstance(1, selected);
		fragments.add(fragmentOne);
		fragments.add(fragment);
		fragments.add(fragmentTwo);
		viewPager.setAdapter(new myPagerAdapter(getSupportFragmentManager(), fragments));
		viewPager.setCurrentItem(0);// 设置当前显示标签页为第一页
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Each list page forwards a check change to the other, so a person checked on one page
		// shows as checked on the other.
		fragmentOne.setOnListent(new SeleteRecipientFragment.ChangePerson() {
			@Override
			public void onChagePerson(String id, boolean isSelete) {
				fragmentTwo.setIsSelete(id, isSelete);
			}
		});
		fragmentTwo.setOnListent(new SeleteRecipientFragment.ChangePerson() {
			@Override
			public void onChagePerson(String id, boolean isSelete) {
				fragmentOne.setIsSelete(id, isSelete);
			}
		});

	}

	/**
	 * 初始化图片
	 */
	private void InitImageView() {
		// The bitmap is decoded only to read its width.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.contact_tab_but_title_sel).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Integer math: with screenW 1080 and bmpW 300, (360 - 300) / 3 gives an offset of 20.
		offset = (screenW / pageSize - bmpW) / pageSize;// 计算偏移量 ,开始位置,偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置
	}

	public class MyOnPageChangeListener implements OnPageChangeListener{
		/**
		 * Computed once, when the listener is built; with the example above, 20 * 3 + 300 = 360,
		 * one third of the screen, the distance between adjacent tabs.
		 */
		int one = offset * pageSize + bmpW;// 页卡1 -> 页卡2 偏移量

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int i) {
			// Moves the indicator from the old page's slot to the new one, relative to the matrix
			// offset; going from page 0 to page 2 animates from 0 to 720 with the example numbers.
			Animation animation = new TranslateAnimation(one * currIndex, one * i, 0, 0);
			currIndex = i;
			// Without fillAfter the indicator would jump back to its start when the animation
			// ends.
			animation.setFillAfter(true);
			animation.setDuration(300);
			imageView.startAnimation(animation);
			KeyBoardUtil.closeKeybord(RecipientActivity.this);
			switch (i){
				case 0:
					break;
			}
		}
	}

	/*
	 * 点击页卡标题切换页面
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			KeyBoardUtil.closeKeybord(RecipientActivity.this);
			viewPager.setCurrentItem(index);
		}
	};

	/** 合并两个map */
	private List<Partner> integrateMap(Map<String, Partner> map,
						 Map<String, Partner> map1) {
		List<Partner> newList = new ArrayList<>();
		if(map != null && map.size() > 0) {
			for (String key : map.keySet()) {
				newList.add(map.get(key));
			}
		}
		if(map1 != null && map1.size() > 0) {
			for (String key : map1.keySet()) {
				newList.add(map1.get(key));
			}
		}
		return newList;
	}

	/** 去掉重复的数据 */
	private List<Partner> removeDuplicate(List<Partner> list){
		// Holds the ids seen so far; add returns false for a repeated id, including a second null
		// id, so only the first Partner with each id is kept.
		Set set = new HashSet();
		List<Partner> newList = new ArrayList<>();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			Partner element = (Partner)iter.next();
			if (set.add(element.getId()))
				newList.add(element);
		}
		return newList;
	}

	class myPagerAdapter extends FragmentPagerAdapter{
		private List<Fragment> fragmentList;
		public myPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			// Returns null when the list is empty; otherwise the position is used directly as an
			// index.
			return fragmentList == null || fragmentList.size() == 0 ? null : fragmentList.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// No page titles; the tab TextViews in the layout serve as titles.
			return null;
		}

		@Override
		public int getCount() {
			return fragmentList == null ? 0 : fragmentList.size();
		}
	}
}
