/*
 * Hosts five statistics fragments in a ViewPager, with a row of five tab labels. The intent values
 * logType, logId, sumType and createDate are passed to every fragment's newInstance, so they must
 * be read before the pager is built. Clicking a label jumps to its page, and the page-change
 * listener highlights the matching label. Label indexes, fragment order and the highlight branches
 * must therefore stay aligned. The intent's "index" extra picks the starting page.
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
import com.day.likecrm.record.fragment.ClientFragment;
import com.day.likecrm.record.fragment.ClueFragment;
import com.day.likecrm.record.fragment.ContactsFragment;
import com.day.likecrm.record.fragment.OpportunitFragment;
import com.day.likecrm.record.fragment.ReturnMoneyFragment;

import java.util.ArrayList;
import java.util.List;

public class AddActivity extends BaseFragmentActivity {

    private ViewPager view_pager;
    private TextView tv_contract;
    private TextView tv_clue;
    private TextView tv_opportunity;
    private TextView tv_client;
    private TextView tv_contacts;
    private TextView top_title;

    //集合
    private List<Fragment> fragments;
    /**
     * logId, logType, sumType and createDate are read from the intent in initData and handed
     * unchanged to every page fragment.
     */
    private String logId;
    private String logType;
    private String sumType;//统计类型
    private String createDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);
        StatusBarUtil.setSystemStatusColor(AddActivity.this, getResources().getColor(R.color.top_bg_color));
        initView();
        // Must run before initViewPager, whose newInstance calls read these fields; in the other
        // order every fragment would receive null.
        initData();
        initViewPager();
        initEvent();
    }


    private void initView() {
        top_title = (TextView) findViewById(R.id.top_title);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        tv_contract = (TextView) findViewById(R.id.tv_contract);
        tv_opportunity = (TextView) findViewById(R.id.tv_opportunity);
        tv_clue = (TextView) findViewById(R.id.tv_clue);
        tv_client = (TextView) findViewById(R.id.tv_add_contact_client);
        tv_contacts = (TextView) findViewById(R.id.tv_contacts);

        top_title.setText("新增统计");
    }

    private void initData() {
        logType = getIntent().getStringExtra("logType");
        logId = getIntent().getStringExtra("logId");
        sumType = getIntent().getStringExtra("sumType");
        createDate = getIntent().getStringExtra("createDate");

    }

    private void initEvent() {
        // Label-to-page map: tv_contract is 0, tv_opportunity 1, tv_clue 2, tv_client 3 and
        // tv_contacts 4. This matches the order of fragments in initViewPager and the branches of
        // setLeftSelectedBG.
        tv_contract.setOnClickListener(new MyOnClickListener(0));
        tv_opportunity.setOnClickListener(new MyOnClickListener(1));
        tv_clue.setOnClickListener(new MyOnClickListener(2));
        tv_client.setOnClickListener(new MyOnClickListener(3));
        tv_contacts.setOnClickListener(new MyOnClickListener(4));
    }

    /**
     * Each label gets its own listener instance holding the fixed page index it switches to.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;
        public MyOnClickListener(int i){
            index = i;
        }
        @Override
        public void onClick(View v) {
            view_pager.setCurrentItem(index);
        }
    }

    private void initViewPager() {
        fragments = new ArrayList<Fragment>();

        // Page 0, reached from the tv_contract label, is ReturnMoneyFragment; it alone takes an
        // extra argument, 2, before logId.
        fragments.add(ReturnMoneyFragment.newInstance(logType, 2, logId, sumType, createDate));
        fragments.add(OpportunitFragment.newInstance(logType, logId, sumType, createDate));
        fragments.add(ClueFragment.newInstance(logType, logId, sumType, createDate));
        fragments.add(ClientFragment.newInstance(logType, logId, sumType, createDate));
        fragments.add(ContactsFragment.newInstance(logType, logId, sumType, createDate));

        // A limit of 5 with five pages keeps every fragment alive once created, so switching tabs
        // does not rebuild them.
        view_pager.setOffscreenPageLimit(5);
        view_pager.setAdapter(new PagerAdapter(getSupportFragmentManager(), fragments));
        view_pager.setCurrentItem(0);
        // The listener is attached after setCurrentItem(0), so only the later
        // setCurrentItem(currentIndex) can fire onPageSelected. ViewPager fires it only when
        // currentIndex differs from the page already selected.
        view_pager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Falls back to page 0 when the intent has no "index" extra.
        int currentIndex = getIntent().getIntExtra("index",0);
        view_pager.setCurrentItem(currentIndex);
    }

    /**
     * Only onPageSelected does anything; it keeps the label highlight in step with the page,
     * including after a swipe.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            setLeftSelectedBG(position);
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

    /**
     * Exactly one label gets the selected drawable, and the other four are cleared to colour 0,
     * which is transparent. A position outside 0–4 changes nothing.
     */
    private void setLeftSelectedBG(int position) {
        if(position==0){
            tv_contract.setBackgroundResource(R.drawable.main_menu_bg_sel);
            tv_opportunity.setBackgroundColor(0);
            tv_clue.setBackgroundColor(0);
            tv_client.setBackgroundColor(0);
            tv_contacts.setBackgroundColor(0);
        }else if(position==1){
            tv_contract.setBackgroundColor(0);
            tv_opportunity.setBackgroundResource(R.drawable.main_menu_bg_sel);
            tv_clue.setBackgroundColor(0);
            tv_client.setBackgroundColor(0);
            tv_contacts.setBackgroundColor(0);
        }else if(position==2){
            tv_contract.setBackgroundColor(0);
            tv_opportunity.setBackgroundColor(0);
            tv_clue.setBackgroundResource(R.drawable.main_menu_bg_sel);
            tv_client.setBackgroundColor(0);
            tv_contacts.setBackgroundColor(0);
        }else if(position==3){
            tv_contract.setBackgroundColor(0);
            tv_opportunity.setBackgroundColor(0);
            tv_clue.setBackgroundColor(0);
            tv_client.setBackgroundResource(R.drawable.main_menu_bg_sel);
            tv_contacts.setBackgroundColor(0);
        }else if(position==4){
            tv_contract.setBackgroundColor(0);
            tv_opportunity.setBackgroundColor(0);
            tv_clue.setBackgroundColor(0);
            tv_client.setBackgroundColor(0);
            tv_contacts.setBackgroundResource(R.drawable.main_menu_bg_sel);
        }
    }
}
