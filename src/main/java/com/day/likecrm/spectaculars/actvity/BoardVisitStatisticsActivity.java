/*
 * Shows visit statistics for one employee or department on two pages, phone visits and field
 * visits. Each page is a fragment built from the empId and queryType passed in the intent.
 * onCreate binds the views and reads the extras before building the title, tabs and pager, since
 * that step needs both. selectTab chooses the opening page, and the tab and page listeners only
 * write debug logs.
 */
package com.day.likecrm.spectaculars.actvity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseFragmentActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ViewPagerUtil;
import com.day.likecrm.competitor.adapter.ViewPagerAdapter;
import com.day.likecrm.spectaculars.fragment.BoardPhoneCallFragment;
import com.day.likecrm.spectaculars.fragment.BoardVisitFragment;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 拜访统计
 */

public class BoardVisitStatisticsActivity extends BaseFragmentActivity {

    private TextView mTopTitle;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    /**
     * Opening page index: 0 (phone visits) when the extra is absent, 1 for field visits.
     */
    private int selectTab;
    private String empId;
    /**
     * "1" titles the screen as department statistics and anything else as personal. It is handed
     * unchanged to both fragments.
     */
    private String queryType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_visit_statistics);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        initView();
        // Must come after initView and before initData, which reads both the views and these
        // extras.
        acceptData();
        initData();
        initEvent();
    }

    private void initView() {
        mTopTitle = (TextView) findViewById(R.id.top_title);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    private void acceptData() {
        selectTab = getIntent().getIntExtra("selectTab", 0);
        empId = getIntent().getStringExtra("empId");
        queryType = getIntent().getStringExtra("queryType");
    }

    private void initData() {
        // Throws if the intent carried no queryType, because equals is called on it.
        if (queryType.equals("1")) {
            mTopTitle.setText("部门拜访统计");
        } else {
            mTopTitle.setText("个人拜访统计");
        }

        // Index i of this list names fragment i below, so keep both lists in the same order.
        List<String> tabNameList = new ArrayList<>();
        tabNameList.add("电话拜访");
        tabNameList.add("外出拜访");

        mTabLayout.addTab(mTabLayout.newTab().setText(tabNameList.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(tabNameList.get(1)));
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setupWithViewPager(mViewPager);//将TabLayout和ViewPager关联起来。

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(BoardPhoneCallFragment.newInstance(empId, queryType));
        fragments.add(BoardVisitFragment.newInstance(empId, queryType));

        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, tabNameList);
        // No offscreen limit is set here. ViewPager's default of one neighbour page already keeps
        // both pages loaded.
        mViewPager.setAdapter(pagerAdapter);
        ViewPagerUtil.setIndicator(this, mTabLayout, 40, 40);
        mViewPager.setCurrentItem(selectTab);
    }

    private void initEvent() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Logs the tab being left. This is for debugging only and changes nothing on
                // screen.
                Logger.d("onTabUnselected" + tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Logs the index of the newly shown page. No other reaction to page changes
                // happens here.
                Logger.d("onPageSelected" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
