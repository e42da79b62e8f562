/*
 * Shows new-record statistics for one employee or department on four swipeable pages: customers,
 * opportunities, leads and contacts. Each page is a fragment built from the same empId and
 * queryType taken from the launching intent. onCreate binds the views, reads the extras, then
 * builds the title, tabs, fragments and pager in that order, because that last step needs both the
 * views and the extras. The selectTab extra picks the page shown first.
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
import com.day.likecrm.competitor.adapter.ViewPagerAdapter;
import com.day.likecrm.spectaculars.fragment.BoardAddClueFragment;
import com.day.likecrm.spectaculars.fragment.BoardAddContactsFragment;
import com.day.likecrm.spectaculars.fragment.BoardAddCustomFragment;
import com.day.likecrm.spectaculars.fragment.BoardAddOppFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增统计
 */

public class BoardNewStatisticsActivity extends BaseFragmentActivity {
    private TextView mTopTitle;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    /**
     * Index of the page to open on. It defaults to 0 (customers) when the intent carries no such
     * extra.
     */
    private int selectTab;
    private String empId;
    /**
     * "1" means department statistics and any other value means personal statistics. It is passed
     * unchanged to every fragment.
     */
    private String queryType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_new_statistics);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        initView();
        // Extras must be read before initData, which dereferences queryType and passes empId and
        // queryType to the fragments.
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
        // queryType must be present in the intent: equals is called on it, so a missing extra
        // throws here.
        if (queryType.equals("1")) {
            mTopTitle.setText("部门新增统计");
        } else {
            mTopTitle.setText("个人新增统计");
        }

        // Tab names and fragments share one order, index for index. Adding or moving a page means
        // changing both lists together, or a tab will label the wrong fragment.
        List<String> tabNameList = new ArrayList<>();
        tabNameList.add("客户");
        tabNameList.add("机会");
        tabNameList.add("线索");
        tabNameList.add("联系人");

        mTabLayout.addTab(mTabLayout.newTab().setText(tabNameList.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(tabNameList.get(1)));
        mTabLayout.addTab(mTabLayout.newTab().setText(tabNameList.get(2)));
        mTabLayout.addTab(mTabLayout.newTab().setText(tabNameList.get(3)));
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setupWithViewPager(mViewPager);//将TabLayout和ViewPager关联起来。

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(BoardAddCustomFragment.newInstance(empId, queryType));
        fragments.add(BoardAddOppFragment.newInstance(empId, queryType));
        fragments.add(BoardAddClueFragment.newInstance(empId, queryType));
        fragments.add(BoardAddContactsFragment.newInstance(empId, queryType));

        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, tabNameList);
        mViewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 3 keeps every fragment alive whichever page is current.
        // Swiping back to a page therefore never rebuilds it or repeats its work.
        mViewPager.setOffscreenPageLimit(3);
        // ViewPager clamps an out-of-range index, so selectTab 7 would open the last (contacts)
        // page and a negative value the first.
        mViewPager.setCurrentItem(selectTab);
    }

    private void initEvent() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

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

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
