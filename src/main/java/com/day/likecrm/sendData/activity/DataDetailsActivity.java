/*
 * Shows one customer's reading statistics: a title, three running totals (files sent, read count,
 * read time) and two swipeable pages, reading data and browsing record. onCreate registers with
 * EventBus, reads the customer and mode fields from the launching Intent, then builds the tabs and
 * pages from those fields, then wires the listeners, so that order of calls matters. The title and
 * totals are updated later by EventBus events delivered on the main thread. Each page switch calls
 * clickRefresh on the newly shown fragment, and the add button opens SendDataActivity for the same
 * customer.
 */
package com.day.likecrm.sendData.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseFragmentActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ViewPagerUtil;
import com.day.likecrm.competitor.adapter.ViewPagerAdapter;
import com.day.likecrm.sendData.event.OverviewEvent;
import com.day.likecrm.sendData.event.SetCustomName;
import com.day.likecrm.sendData.fragement.DataStatisticsFragment;
import com.day.likecrm.sendData.fragement.ReadingRecordFragment;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 数据统计
 */

public class DataDetailsActivity extends BaseFragmentActivity {

    private View mTopAdd;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Pages in the same order as the tab names, so a ViewPager position indexes straight into this
     * list when onPageSelected looks up the fragment to refresh.
     */
    List<Fragment> fragments;
    private TextView mTopTitle, mTvSendNumber, mTvReadNumber, mTvReadTimes;
    /**
     * Both default to 0 when the Intent lacks them; a type of 1 opens the screen on the second
     * page.
     */
    private int toOrgType, type;
    private String customName, customId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_details);
        StatusBarUtil.setSystemStatusColor(DataDetailsActivity.this, getResources().getColor(R.color.top_bg_color));
        // Paired with the unregister in onDestroy so the subscriber methods stop being called once
        // the activity is destroyed.
        EventBus.getDefault().register(this);
        initView();
        // Must run before initData, which sets the title and builds both fragments from customId,
        // customName and toOrgType.
        sendData();
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshProductListEvent(SetCustomName event) {
        // Keeping customName updated means the add button passes the new name on to
        // SendDataActivity, not only the title.
        customName = event.SetCustomName;
        mTopTitle.setText("" + customName);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOverviewEvent(OverviewEvent overViewDate) {
        mTvSendNumber.setText("累计发送资料: " + overViewDate.sendCount + "份");
        mTvReadNumber.setText("累计阅读次数: " + overViewDate.readCount + "次");
        // A null or empty read-time string is shown as "0秒" instead of leaving the label with no
        // value.
        if (TextUtils.isEmpty(overViewDate.readDepthStr)) {
            mTvReadTimes.setText("累计阅读时长: " + 0 + "秒");
        } else {
            mTvReadTimes.setText("累计阅读时长: " + overViewDate.readDepthStr);
        }
    }

    private void initView() {
        mTopTitle = findViewById(R.id.top_title);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        mTvSendNumber = findViewById(R.id.tv_send_number);
        mTvReadNumber = findViewById(R.id.tv_read_number);
        mTvReadTimes = findViewById(R.id.tv_read_times);
        mTopAdd = findViewById(R.id.top_add);
        // The button is shown here; its click handler is attached in initEvent.
        mTopAdd.setVisibility(View.VISIBLE);
    }

    private void sendData() {
        customId = getIntent().getStringExtra("customId");
        customName = getIntent().getStringExtra("customName");
        toOrgType = getIntent().getIntExtra("toOrgType", 0);
        type = getIntent().getIntExtra("type", 0);
    }

    private void initData() {
        mTopTitle.setText(customName);
        //tab名称
        final List<String> tabNameList = new ArrayList<>();
        tabNameList.add("阅读数据");
        tabNameList.add("浏览记录");
        mTabLayout.addTab(mTabLayout.newTab().setText(tabNameList.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(tabNameList.get(1)));
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Links the tabs to the pager so selecting a tab and swiping pages stay in step.
        mTabLayout.setupWithViewPager(mViewPager);

        fragments = new ArrayList<>();

        // Both pages receive the same customer id and organisation type, so they show the two
        // views of one customer.
        fragments.add(DataStatisticsFragment.newInstance(customId, toOrgType));
        fragments.add(ReadingRecordFragment.newInstance(customId, toOrgType));

        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, tabNameList);
        mViewPager.setAdapter(pagerAdapter);
        ViewPagerUtil.setIndicator(this, mTabLayout, 40, 40);

        // This runs before initEvent adds the page listener, so jumping to the browsing record on
        // open does not trigger that fragment's clickRefresh.
        if (type == 1) {
            mViewPager.setCurrentItem(1);
        }
    }

    private void initEvent() {
        mTopAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current customer under the keys clientId and clientName, plus
                // toOrgType.
                Intent sendDataIntent = new Intent(DataDetailsActivity.this, SendDataActivity.class);
                sendDataIntent.putExtra("clientId", customId);
                sendDataIntent.putExtra("clientName", customName);
                sendDataIntent.putExtra("toOrgType", toOrgType);
                startActivity(sendDataIntent);
            }
        });

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Only unselection is logged; the other tab callbacks do nothing, since page
                // refreshing is driven by the pager listener below.
                Logger.d("onTabUnselected" + tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        //切换页面时刷新对应的fragment
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Example: swiping to position 1 fetches the ReadingRecordFragment added second in
                // initData and calls its clickRefresh.
                Fragment fragment = fragments.get(position);
                if (fragment instanceof DataStatisticsFragment) {
                    ((DataStatisticsFragment) fragment).clickRefresh();
                } else if (fragment instanceof ReadingRecordFragment) {
                    ((ReadingRecordFragment) fragment).clickRefresh();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

}
