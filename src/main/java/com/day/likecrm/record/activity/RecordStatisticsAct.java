/*
 * Shows per-month log statistics in a grouped list that is kept expanded, with paging that steps
 * back through months and a search by name that keeps its own month cursor. The first load fetches
 * the current month. Each pull for more moves a cursor back through getTime or getSearchTime:
 * three months for statistics, ten for a search. A failed page moves the cursor forward again. The
 * type field picks which loader a pull uses; clearing the search box resets it and restores the
 * statistics rows kept in list, and tapping a person row opens that person's details.
 */
package com.day.likecrm.record.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.address.book.activity.EmpInfoActivity;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.ClearEditText;
import com.day.likecrm.common.view.PullToRefreshExpandableListView;
import com.day.likecrm.common.view.PullToRefreshListView;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.adpate.RecordStatisticsAdapter;
import com.day.likecrm.record.api.RecordApi;
import com.day.likecrm.record.entity.StatisticsBean;
import com.day.likecrm.record.entity.StatisticsData;
import com.day.likecrm.record.entity.StatisticsList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

/**
 * 日志统计
 */

public class RecordStatisticsAct extends BaseActivity {

    /**
     * Grouped list with pull-to-load-more; its group headers have no indicator and ignore taps, so
     * groups stay expanded.
     */
    private PullToRefreshExpandableListView expandable_listview;

    /**
     * Holds whatever rows are on screen, either statistics or search results, depending on the
     * last load.
     */
    private RecordStatisticsAdapter adapter;

    private TextView top_title;

    /**
     * Made visible instead of rows when a first page (statistics or search) comes back empty, or
     * when the search is cleared with no statistics loaded.
     */
    private View record_nodata;

    // 时间
    private int year;

    /**
     * Together with year this is the statistics paging cursor, 1 to 12; getTime moves it back and
     * getData's onError moves it forward again.
     */
    private int month;

    /**
     * Statistics rows loaded so far; search results never go here, which is what lets the text
     * watcher restore the statistics view. A first page replaces the reference, later pages append
     * to it.
     */
    private List<StatisticsData> list;

    private ClearEditText search_record;

    /**
     * searchYear and searchMonth form a separate cursor for search paging, reset to the current
     * month on each new search and moved back by getSearchTime.
     */
    private int searchYear;

    private int searchMonth;

    // 1--表示是搜索
    private int type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_record_statistics);

        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));

        // Order matters: initView creates the adapter, list and views that the first load in
        // initData and the listeners in initEvent use.
        initView();

        initData();

        initEvent();
    }

    private void initView() {
        expandable_listview = (PullToRefreshExpandableListView) findViewById(R.id.expandable_listview);
        expandable_listview.setGroupIndicator(null);

        adapter = new RecordStatisticsAdapter(this);
        expandable_listview.setAdapter(adapter);

        top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText("日志统计");

        record_nodata = findViewById(R.id.record_nodata);

        //搜索框
        search_record = (ClearEditText) findViewById(R.id.search_record);

        // Starts empty so the text watcher's size check and paging's addAll work even before the
        // first response arrives.
        list = new ArrayList<>();
    }

    private void initData() {
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12, the range getTime's wrap rule
        // expects.
        month = c.get(Calendar.MONTH) + 1;

        // The first load uses num 0, so it asks for the current year and month.
        getData(true, getTime(year, month, 0));
    }


    private void initEvent() {
        expandable_listview.setMoreListner(new PullToRefreshListView.OnMoreCallBack() {
            @Override
            public void onMore() {
                // In search mode the query text is read again from the box and the search cursor
                // moves back 10 months; for a search started in month 3 this asks for month 5 of
                // the previous year.
                if (type == 1) {
                    searchData(search_record.getText().toString(), getSearchTime(searchYear, searchMonth, 10), false);
                } else {
                    getData(false, getTime(year, month, 3));
                }
            }
        });

        expandable_listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // Returning true consumes group taps, so the user cannot collapse a group.
                return true;
            }
        });

        //子条目点击事件
        expandable_listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groudPosition, int childPosition, long id) {
                // The tapped child row's personUuid is passed to the detail screen as the "uuid"
                // extra.
                StatisticsList bean = adapter.getChild(groudPosition, childPosition);

                Intent intent = new Intent(RecordStatisticsAct.this, EmpInfoActivity.class);

                intent.putExtra("uuid", bean.getPersonUuid());

                startActivity(intent);

                return false;
            }
        });

        //搜索框
        search_record.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Reacts to the keyboard's send action or a hardware Enter key; event is null for
                // plain IME actions, hence the check.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //隐藏软键盘
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // Input that is only whitespace counts as empty and gets a toast instead of a
                    // search.
                    if (!TextUtils.isEmpty(search_record.getText().toString().trim())) {
                        // A new search restarts the search cursor at the current month and sets
                        // type to 1, so later pulls page the search. num 0 keeps the current month
                        // and isRes true replaces the rows.
                        Calendar c = Calendar.getInstance();
                        searchYear = c.get(Calendar.YEAR);
                        searchMonth = c.get(Calendar.MONTH) + 1;
                        type = 1;
                        searchData(search_record.getText().toString(), getSearchTime(searchYear, searchMonth, 0), true);
                    } else {
                        Toast.makeText(RecordStatisticsAct.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                    }
                    // Returning true consumes the action so the editor does nothing further with
                    // it.
                    return true;
                }
                return false;
            }
        });

        search_record.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Runs only when the box becomes empty. Switching type back to 0 returns paging to
                // statistics, and since year and month were untouched by searching, the next pull
                // continues where statistics paging stopped.
                if (TextUtils.isEmpty(charSequence.toString())) {
                    type = 0;

                    if (adapter != null) {
                        if (list != null && list.size() > 0) {
                            record_nodata.setVisibility(View.GONE);
                            adapter.setList(list);

                            // Collapsing then expanding every group makes the replaced rows show
                            // fully expanded.
                            for (int group = 0; group < adapter.getGroupCount(); group++) {
                                expandable_listview.collapseGroup(group);
                                expandable_listview.expandGroup(group);
                            }

                        } else {
                            record_nodata.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    // 获取 年--月
    private String getTime(int year, int month, int num) {
        int month_;

        // Shifts the month back by num, wrapping into the previous year when the result would be
        // zero or below (months count from 1): month 5, num 3 gives "year-2"; month 2, num 3
        // gives "(year-1)-11". The method also
        // writes the result back into year and month, so each call moves the paging cursor.
        if (month - num <= 0) {
            year--;
            month_ = month - num + 12;
        } else {
            month_ = month - num;
        }

        this.year = year;
        this.month = month_;

        return year + "-" + month_;
    }

    // 获取检索时的 年--月
    private String getSearchTime(int year, int month, int num) {
        // Same wrap rule as getTime, applied to the search cursor: month 3, num 10 gives 3 - 10 =
        // -7, so the year drops by one and the month becomes 5. The result is written back into
        // searchYear and searchMonth.
        int month_;
        if (month - num <= 0) {
            --year;
            month_ = month - num + 12;
        } else {
            month_ = month - num;
        }

        searchYear = year;
        searchMonth = month_;

        return year + "-" + month_;
    }


    // 搜索
    private void searchData(String name, String time, final boolean isRes) {
        // Both callbacks cancel this loading indicator before doing anything else.
        showLoading();

        RecordApi.queryLogByName(time, name)
                .execute(this, new GenericsCallback<StatisticsBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        cancelLoading();
                        ToastUtil.showToast(RecordStatisticsAct.this, "网络不给力");
                        // Only a paging load rolls the cursor back; a first page used num 0, so
                        // the cursor never moved.
                        if (!isRes) {
                            // Move the search cursor back to where it was before this page.
                            searchMonth += 10;
                            // Example: month 5, reached by stepping back from month 3, becomes 15,
                            // wraps to 3, and the year goes up by one.
                            if (searchMonth > 12) {
                                searchMonth -= 12;
                                searchYear++;
                            }
                            expandable_listview.onMoreComplete(true);
                        }
                    }

                    @Override
                    public void onResponse(StatisticsBean statisticsBean, int id) {
                        cancelLoading();
                        // A return code of 0 means success; any other code shows the server's
                        // message and leaves the rows as they were.
                        if(statisticsBean.getReturnCode() == 0){
                            // A first page replaces the adapter rows only; search results are
                            // never copied into list.
                            if(isRes){
                                if(statisticsBean.getReturnData()!=null && statisticsBean.getReturnData().size()>0){
                                    adapter.setList(statisticsBean.getReturnData());
                                    record_nodata.setVisibility(View.GONE);
                                }else {
                                    record_nodata.setVisibility(View.VISIBLE);
                                }
                            }else {
                                // A paging load appends rows and ends the loading-more state.
                                adapter.addList(statisticsBean.getReturnData());
                                expandable_listview.onMoreComplete(true);
                            }

                            for (int group = 0; group < adapter.getGroupCount(); group++) {
                                expandable_listview.collapseGroup(group);
                                expandable_listview.expandGroup(group);
                            }

                            // A pageIndex of -1 leads to onMoreComplete(false). It is called after
                            // any onMoreComplete(true) above, so false is the last state passed to
                            // the list.
                            if(statisticsBean.getPageIndex()==-1){
                                expandable_listview.onMoreComplete(false);
                            }
                        }else {
                            ToastUtil.showToast(RecordStatisticsAct.this, statisticsBean.getReturnMessage());
                        }

                    }
                });
    }

    // 统计
    private void getData(final boolean isRes, String time) {
        showLoading();

        // Fetches the statistics for the single year-month string built by getTime.
        RecordApi.recordStatistics(time)
                .execute(this, new GenericsCallback<StatisticsBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        cancelLoading();
                        ToastUtil.showToast(RecordStatisticsAct.this, "网络不给力");
                        if (!isRes) {
                            // Move the statistics cursor back to where it was before this page.
                            month += 3;
                            // Example: month 11 of the previous year, reached by stepping back
                            // from month 2, becomes 14, wraps to 2, and the year goes up by one.
                            if (month > 12) {
                                month -= 12;
                                year++;
                            }
                            expandable_listview.onMoreComplete(true);
                        }
                    }

                    @Override
                    public void onResponse(StatisticsBean statisticsBean, int id) {
                        cancelLoading();
                        if(statisticsBean.getReturnCode() == 0){
                            if(isRes){
                                if(statisticsBean.getReturnData()!=null && statisticsBean.getReturnData().size()>0){
                                    // A first page replaces both the cached list and the adapter
                                    // rows, which later pages extend.
                                    list = statisticsBean.getReturnData();
                                    adapter.setList(statisticsBean.getReturnData());
                                    record_nodata.setVisibility(View.GONE);
                                }else {
                                    record_nodata.setVisibility(View.VISIBLE);
                                }
                            }else {
                                // Later pages are appended to the cache as well as to the adapter,
                                // so clearing a search later restores every page loaded.
                                list.addAll(statisticsBean.getReturnData());
                                adapter.addList(statisticsBean.getReturnData());
                                expandable_listview.onMoreComplete(true);
                            }

                            for (int group = 0; group < adapter.getGroupCount(); group++) {
                                expandable_listview.collapseGroup(group);
                                expandable_listview.expandGroup(group);
                            }

                            if(statisticsBean.getPageIndex()==-1){
                                expandable_listview.onMoreComplete(false);
                            }
                        }else {
                            ToastUtil.showToast(RecordStatisticsAct.this, statisticsBean.getReturnMessage());
                        }

                    }
                });
    }

}
