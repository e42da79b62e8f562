/*
 * Dashboard screen that turns each tile of its layout into a shortcut to a statistics screen.
 * onCreate colours the status bar, then initView looks up the views, and initEvent attaches
 * listeners after that. The activity is the one click listener for every tile, and onClick picks
 * the target by view id. Each tile starts the matching activity, and the top-left control closes
 * this screen.
 */
package com.day.likecrm.salesplan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.analysis.activity.OrbitActivity;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;

/**
 * Description: 仪表盘
 */
public class SalesPlanActivity extends BaseActivity implements View.OnClickListener {

    private View layout_task_statistics;

    private View layout_contract_statistics;

    private View layout_new_statistics;

    private View layout_cause_statistics;

    private View layout_sales_plan;

    private View layout_track;

    private View top_lef;

    private TextView top_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_plan);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        // initView must run before initEvent, because initEvent calls setOnClickListener on fields
        // that only initView assigns; swapping the two calls would throw a NullPointerException.
        initView();
        initEvent();
    }

    private void initView() {
        layout_task_statistics = findViewById(R.id.layout_task_statistics);
        layout_contract_statistics = findViewById(R.id.layout_contract_statistics);
        layout_sales_plan = findViewById(R.id.layout_sales_plan);
        layout_new_statistics = findViewById(R.id.layout_new_statistics);
        layout_cause_statistics = findViewById(R.id.layout_cause_statistics);
        layout_track = findViewById(R.id.layout_track);
        // The win tile is not kept in a field, so its listener is attached here rather than in
        // initEvent.
        findViewById(R.id.layout_win).setOnClickListener(this);
        top_lef=findViewById(R.id.top_lef);
        top_title=(TextView)findViewById(R.id.top_title);
        top_title.setText("仪表盘");
    }

    private void initEvent() {
        layout_task_statistics.setOnClickListener(this);
        layout_contract_statistics.setOnClickListener(this);
        layout_sales_plan.setOnClickListener(this);
        layout_new_statistics.setOnClickListener(this);
        layout_cause_statistics.setOnClickListener(this);
        layout_track.setOnClickListener(this);
        top_lef.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each case starts one screen through an explicit intent; an id with no case falls through
        // the switch and does nothing.
        switch (v.getId()){
            case R.id.layout_task_statistics:
                intent = new Intent();
                intent.setClass(this, MarketTaskActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_contract_statistics:
                intent = new Intent();
                intent.setClass(this, ContractStatisticsActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_new_statistics:
                intent = new Intent();
                intent.setClass(this, NewStatisticsActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_cause_statistics:
                intent = new Intent();
                intent.setClass(this, CauseStatisticsActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_sales_plan:
                intent = new Intent();
                intent.setClass(this, SalesPlanActivityMain.class);
                startActivity(intent);
                break;
            case R.id.layout_track:
                Intent look=new Intent(this, OrbitActivity.class);
                startActivity(look);
                break;
            case R.id.layout_win:
                Intent win=new Intent(this, WinStatisticsActivity.class);
                startActivity(win);
                break;
            case R.id.top_lef:
                // Closing this activity returns to the screen below it in the back stack.
                finish();
                break;
        }
    }
}
