/*
 * Shows a paged table of field-work punch statistics per employee, filtered by a period
 * (cycleType) and an optional set of employee ids (empIds). onCreate wires views, the adapter and
 * listeners in a fixed order. Every reload goes through getData, which sends cycleType, empIds and
 * pageIndex to AnalysisApi.queryPunchlineForm and then either replaces or appends the adapter
 * rows. The period buttons, the employee picker result and the popup's third item change these
 * shared filter fields and then reload from page 1. The popup's first two items and the back
 * action post a DoBackEvent carrying a mode index and close the screen.
 */
package com.day.likecrm.analysis.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.analysis.adapter.TableModeAdapter;
import com.day.likecrm.analysis.api.AnalysisApi;
import com.day.likecrm.analysis.entity.TableModeBean;
import com.day.likecrm.analysis.event.DoBackEvent;
import com.day.likecrm.client.TopMenuPopWindow;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.memo.activity.MemoPartnerLandscapeAct;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class TableModeActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTopTitle;
    private TextView mRefTitle;
    private RevealLayout mTopRef;
    private RevealLayout mTopSelect;
    private TextView mTvSlelectUnderling;
    private TopMenuPopWindow topPopWindow;
    private XRecyclerView mRecyclerView;
    private TableModeAdapter adapter;
    private View table_nodata;
    private ImageView mImToday;
    private ImageView mImWeek;
    private ImageView mImMonth;
    private int cycleType = 1; // 周期，分别表示为：1、今天；2、本周；3、本月；
    private String empIds = ""; // 查询的员工EMPID
    /**
     * Page number sent with each query; it starts at 1 and is reset to 1 on every full reload.
     */
    private int pageIndex = 1;
    /**
     * Request code for the employee picker; onActivityResult only acts on results that carry this
     * code together with RESULT_OK.
     */
    public static final int TABLE_MODE_ACT = 1000;

    /**
     * Icons and labels for the mode popup, matched by index: 0 is the map mode, 1 the time mode
     * and 2 this table mode, which is the order onItemClick branches on.
     */
    private int[] image = new int[]{R.drawable.select_mode_map, R.drawable.select_mode_time, R.drawable.select_mode_list};
    private String[] content = new String[]{"地图模式", "时间模式", "表格模式"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isOrientation = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_mode_activity);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        // initView, initData and initEvent must stay in this order: initData creates the adapter
        // that initEvent passes to adapter.setListenr, and initEvent also needs the views found in
        // initView, so swapping them would dereference null fields.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        table_nodata = findViewById(R.id.table_nodata);
        mTopTitle = (TextView) findViewById(R.id.top_title);
        mTopRef = (RevealLayout) findViewById(R.id.top_ref);
        mRefTitle = (TextView) findViewById(R.id.ref_title);
        mTopSelect = (RevealLayout) findViewById(R.id.top_select);
        mRecyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(TableModeActivity.this);
        mRecyclerView.setLayoutManager(manager);
        // Pull-to-refresh is turned off, so only the load-more gesture pages this list.
        mRecyclerView.setPullRefreshEnabled(false);

        mTopTitle.setText("外勤统计");
        mTopRef.setVisibility(View.VISIBLE);
        mRefTitle.setText("模式选择");
        mTvSlelectUnderling = (TextView) findViewById(R.id.tv_slelect_underling);
        //气泡
        topPopWindow = new TopMenuPopWindow(TableModeActivity.this, content, image);

        mImToday = (ImageView) findViewById(R.id.im_today);
        mImWeek = (ImageView) findViewById(R.id.im_week);
        mImMonth = (ImageView) findViewById(R.id.im_month);
        // Highlights the icon for the initial cycleType of 1 before any data arrives.
        selectTime(cycleType);
    }

    private void initData() {
        adapter = new TableModeAdapter(this);
        mRecyclerView.setAdapter(adapter);
        // The first load uses isRes true, so page 1 replaces the adapter contents and the loading
        // dialog is shown.
        getData(true);
    }

    private void initEvent() {
        mTopRef.setOnClickListener(this);

        mTvSlelectUnderling.setOnClickListener(this);

        mImToday.setOnClickListener(this);
        mImWeek.setOnClickListener(this);
        mImMonth.setOnClickListener(this);

        mTopRef.setOnClickListener(this);

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Appends the next page; getData(false) advances pageIndex before sending.
                getData(false);
            }
        });


        //气泡菜单监听
        TopMenuPopWindow.OnItemClickListener TopMenuOnItemClickListener = new TopMenuPopWindow.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // Positions follow the content array: 0 and 1 hand the chosen mode back through a
                // DoBackEvent and close this screen, while 2 stays here and clears the filters.
                if (position == 0) {
                    EventBus.getDefault().post(new DoBackEvent(0));
                    finish();
                } else if (position == 1) {
                    EventBus.getDefault().post(new DoBackEvent(1));
                    finish();
                } else if (position == 2) {
                    // Resets the period to 1, clears the employee filter and reloads from page 1.
                    cycleType = 1;
                    empIds = "";
                    pageIndex = 1;
                    getData(true);
                }
                // Runs for every position, after finish() in the first two cases.
                topPopWindow.dismiss();
            }
        };
        topPopWindow.setOnItemClickListener(TopMenuOnItemClickListener);


        adapter.setListenr(new TableModeAdapter.OnClick() {
            @Override
            public void signIn(String empId) {
                // signIn and abnormity open the same detail screen and differ only in
                // punchlineState (0 versus 1); all three callbacks pass the current cycleType so
                // the detail screen queries the same period as the table.
                Intent intent = new Intent(TableModeActivity.this, PunchlineActivity.class);
                intent.putExtra("cycleType", cycleType);
                intent.putExtra("empId", empId);
                intent.putExtra("punchlineState", 0);
                startActivity(intent);
            }

            @Override
            public void abnormity(String empId) {
                Intent intent = new Intent(TableModeActivity.this, PunchlineActivity.class);
                intent.putExtra("cycleType", cycleType);
                intent.putExtra("empId", empId);
                intent.putExtra("punchlineState", 1);
                startActivity(intent);
            }

            @Override
            public void client(String empId) {
                // Customer visits go to a separate screen, which receives no punchlineState.
                Intent intent = new Intent(TableModeActivity.this, PunchlineCustomerAct.class);
                intent.putExtra("cycleType", cycleType);
                intent.putExtra("empId", empId);
                startActivity(intent);
            }
        });

    }

    @Override
    public void doBack(View view) {
        // Back posts mode index 2 before finishing, using the same event type the popup posts for
        // indices 0 and 1.
        EventBus.getDefault().post(new DoBackEvent(2));
        finish();
    }

    private void getData(final boolean isRes) {

        // A full reload resets to page 1 and re-enables load-more, so paging restarts from the
        // beginning after any filter change.
        if (isRes) {
            pageIndex = 1;
            showLoading();
            mRecyclerView.setLoadingMoreEnabled(true);
        } else {
            // pageIndex is incremented before the request, and onError undoes it so the same
            // page is requested again on the next scroll.
            pageIndex++;
        }

        // cycleType and pageIndex are sent as strings; empIds is sent as built, e.g. "" with no
        // filter or "5,9," after two employees are chosen.
        AnalysisApi.queryPunchlineForm(cycleType + "", empIds, pageIndex + "").execute(this, new GenericsCallback<TableModeBean>(new JsonGenericsSerializator()) {


            @Override
            public void onError(Call call, Exception e, int id) {
                cancelLoading();
                ToastUtil.showToast(TableModeActivity.this, "网络不给力");
                // A failed page fetch only stops the load-more spinner and keeps the existing
                // rows; a failed full reload shows the empty placeholder without clearing the
                // adapter.
                if (!isRes) {
                    pageIndex--;
                    mRecyclerView.loadMoreComplete();
                } else {
                    table_nodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(TableModeBean response, int id) {
                cancelLoading();
                // returnCode 0 is the success case; any other code shows the server's
                // returnMessage as a toast.
                if (response.getReturnCode() == 0) {
                    if (isRes) {
                        // setList replaces the rows; the placeholder is hidden only when
                        // returnData is non-null with at least one item, so both null and empty
                        // data show it.
                        adapter.setList(response.getReturnData());
                        if (response.getReturnData() != null && response.getReturnData().size() > 0) {
                            table_nodata.setVisibility(View.GONE);
                        } else {
                            table_nodata.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // Later pages are appended, and the spinner is stopped whatever the page
                        // size.
                        adapter.addList(response.getReturnData());
                        mRecyclerView.loadMoreComplete();
                    }
                } else {
                    if (isRes) {
                        table_nodata.setVisibility(View.VISIBLE);
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                    ToastUtil.showToast(TableModeActivity.this, response.getReturnMessage());
                }
            }
        });
    }

    private void selectTime(int type) {
        switch (type) {
            // case 1 and default render identically, so any value outside 1 to 3 highlights the
            // first icon.
            case 1:
                mImToday.setImageResource(R.drawable.icon_today);
                mImWeek.setImageResource(R.drawable.icon_week_not);
                mImMonth.setImageResource(R.drawable.icon_month_not);
                break;
            case 2:
                mImToday.setImageResource(R.drawable.icon_today_not);
                mImWeek.setImageResource(R.drawable.icon_week);
                mImMonth.setImageResource(R.drawable.icon_month_not);
                break;
            case 3:
                mImToday.setImageResource(R.drawable.icon_today_not);
                mImWeek.setImageResource(R.drawable.icon_week_not);
                mImMonth.setImageResource(R.drawable.icon_month);
                break;
            default:
                mImToday.setImageResource(R.drawable.icon_today);
                mImWeek.setImageResource(R.drawable.icon_week_not);
                mImMonth.setImageResource(R.drawable.icon_month_not);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with another request code, or a cancelled picker, leaves the filter unchanged
        // and does not reload.
        if (requestCode == TABLE_MODE_ACT && resultCode == RESULT_OK) {
            @SuppressWarnings("unchecked")
            List<Partner> list = (List<Partner>) data.getSerializableExtra("partner");
            // Each id gets a trailing comma: ids 5 and 9 give "5,9,"; a null or empty list clears
            // the filter to "".
            if (list != null && list.size() > 0) {
                empIds = "";
                for (Partner partner : list) {
                    // The string is rebuilt from the returned selection only.
                    empIds = empIds + partner.getId() + ",";
                }
            } else {
                empIds = "";
            }
            // Reloads from page 1 with the new employee filter.
            getData(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_ref: //模式选择
                topPopWindow.show(v);
                break;
            case R.id.tv_slelect_underling:
                Intent intent = new Intent(this, MemoPartnerLandscapeAct.class);
                // The current empIds string goes along as "selected", and the picker is opened for
                // a result under TABLE_MODE_ACT, which onActivityResult consumes.
                intent.putExtra("orientation",ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                intent.putExtra("selected",empIds);
                intent.putExtra("mode",15);
                startActivityForResult(intent,TABLE_MODE_ACT);
                break;
            case R.id.im_today:
                // Each period button sets cycleType before getData(true) so the request uses the
                // new period, then updates the icons.
                cycleType = 1;
                getData(true);
                selectTime(cycleType);
                break;
            case R.id.im_week:
                cycleType = 2;
                getData(true);
                selectTime(cycleType);
                break;
            case R.id.im_month:
                cycleType = 3;
                getData(true);
                selectTime(cycleType);
                break;
            default:
                break;
        }
    }
}
