/*
 * Shows three pie charts of proportions for one product line over one time range, each with a
 * legend list beside it. onCreate loads the product-line choices from base data, builds the views
 * and drop-down menus, then fetches data once. Picking an item in either menu updates the shared
 * productLine or timeRange field and fetches again with both current values. Each successful
 * response goes to setChartData, which fills the charts and legends from the first three entries
 * of the returned list. It then shows each chart or its placeholder image depending on whether
 * that chart got any slices.
 */
package com.day.likecrm.analysis.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.analysis.adapter.ProportionLegendAdapter;
import com.day.likecrm.analysis.api.ProductReportApi;
import com.day.likecrm.analysis.bar.MPPieChart;
import com.day.likecrm.analysis.entity.ProductProportionEntity;
import com.day.likecrm.analysis.entity.ProportionPpr;
import com.day.likecrm.analysis.entity.ProportionReturn;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.PopMenu;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.view.chartlib.charts.PieChart;
import com.day.likecrm.view.chartlib.data.PieData;
import com.day.likecrm.view.chartlib.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ProductReportProportionActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private LinearLayout mLlProductSort;
    private TextView mTvProductSort;
    private LinearLayout mLlProductTime;
    private TextView mTvProductTime;
    private PopMenu popMenuTime, popMenuSort;
    /**
     * timeItem and timeItemid are parallel arrays: the label shown at a menu position and the
     * range key sent to the server come from the same index, so both arrays must keep the same
     * length and order.
     */
    private String[] timeItem = new String[]{"今日", "本周", "本月", "本季", "本年"};
    private String[] timeItemid = new String[]{"today", "week", "month", "quarter", "year"};
    /**
     * Parallel lists filled by initData: the display name at an index in sortItemName pairs with
     * the product-line id at the same index in sortItemId, and the sort menu's positions index
     * both.
     */
    private ArrayList<String> sortItemName = new ArrayList<>();
    private ArrayList<String> sortItemId = new ArrayList<>();

    private LinearLayout mSaleLayout, mMoneyLayout, mCustomLayout;
    private ImageView mIvPieSale, mIvPieMoney, mIvPieCustom;
    private PieChart mSalePieChart, mMoneyPieChart, mCustomPieChart;
    private ProportionLegendAdapter saleReAdapter, moneyReAdapter, cusomReAdapter;

    /**
     * Query parameters read by getListData on every request; initView replaces the empty
     * productLine with the first menu id, and timeRange starts as "month", the key at index 2 of
     * timeItemid.
     */
    private String productLine = "";
    private String timeRange = "month";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_report_proportion);
        mContext = this;
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        // initData must run before initView, because initView reads sortItemName.get(0) and
        // sortItemId.get(0) to set the first selection, and getListData must come last so both
        // filter fields are set before the first request.
        initData();
        initView();
        getListData();
    }

    /**
     * Turns every cached base-data entry of type "product_line" into a menu pair, keeping the
     * order in which base data returns them.
     */
    private void initData() {
        List<BaseDataEntity> baseDate = BaseData.getInstance(getBaseContext()).getBaseDataByType("product_line");
        if (baseDate.size() == 0) {
            baseDate = BaseData.getInstance(getBaseContext()).getBaseDataByType("product_line");
        }
        for (BaseDataEntity entity : baseDate) {
            sortItemId.add(entity.getId());
            sortItemName.add(entity.getName());
        }
        // A last entry with id "-1" is always appended, so both lists hold at least one item even
        // with no base data and index 0 in initView is always valid.
        sortItemName.add("未分类");
        sortItemId.add("-1");
    }

    private void initView() {
        ((TextView) findViewById(R.id.top_title)).setText("占比分析");
        RevealLayout mTopRef = findViewById(R.id.top_ref);
        mTopRef.setVisibility(View.GONE);
        mLlProductSort = findViewById(R.id.ll_product_sort);
        mTvProductSort = findViewById(R.id.tv_product_sort);
        mLlProductTime = findViewById(R.id.ll_product_time);
        mTvProductTime = findViewById(R.id.tv_product_time);
        mSaleLayout = findViewById(R.id.ll_sale_chart);
        RecyclerView saleRe = findViewById(R.id.sale_recycler);
        saleRe.setLayoutManager(new LinearLayoutManager(mContext));
        // Each chart section gets its own legend adapter; setChartData later gives it the same
        // list of items that its pie slices are built from, so legend rows and slices match one to
        // one.
        saleReAdapter = new ProportionLegendAdapter(R.layout.layout_legend_item);
        saleRe.setAdapter(saleReAdapter);
        mMoneyLayout = findViewById(R.id.ll_money_chart);
        RecyclerView moneyRe = findViewById(R.id.money_recycler);
        moneyRe.setLayoutManager(new LinearLayoutManager(mContext));
        moneyReAdapter = new ProportionLegendAdapter(R.layout.layout_legend_item);
        moneyRe.setAdapter(moneyReAdapter);
        mCustomLayout = findViewById(R.id.ll_custom_chart);
        RecyclerView customRe = findViewById(R.id.custom_recycler);
        customRe.setLayoutManager(new LinearLayoutManager(mContext));
        cusomReAdapter = new ProportionLegendAdapter(R.layout.layout_legend_item);
        customRe.setAdapter(cusomReAdapter);

        mLlProductSort.setOnClickListener(this);
        mLlProductTime.setOnClickListener(this);
        popMenuTime = new PopMenu(mContext);
        popMenuTime.setOnItemClickListener(timeItemClickListener);
        popMenuTime.addItems(timeItem);
        popMenuSort = new PopMenu(mContext);
        popMenuSort.setOnItemClickListener(sortItemClickListener);
        popMenuSort.setItemList(sortItemName);
        // Starts with the first product line selected; if base data held no product lines, this is
        // the appended "-1" entry.
        mTvProductSort.setText(sortItemName.get(0));
        productLine = sortItemId.get(0);
        mSalePieChart = findViewById(R.id.sale_pie_chart);
        mMoneyPieChart = findViewById(R.id.money_pie_chart);
        mCustomPieChart = findViewById(R.id.custom_pie_chart);
        // Chart styling is applied once here; setChartData only swaps the data, so the style
        // carries across every refetch.
        MPPieChart.setPieChartStyle(mSalePieChart);
        MPPieChart.setPieChartStyle(mMoneyPieChart);
        MPPieChart.setPieChartStyle(mCustomPieChart);
        // Until data arrives, every chart section is hidden and its placeholder image shown; only
        // setChartData changes these.
        mSaleLayout.setVisibility(View.GONE);
        mMoneyLayout.setVisibility(View.GONE);
        mCustomLayout.setVisibility(View.GONE);

        mIvPieSale = findViewById(R.id.iv_pie_sale);
        mIvPieMoney = findViewById(R.id.iv_pie_money);
        mIvPieCustom = findViewById(R.id.iv_pie_custom);
        mIvPieSale.setVisibility(View.VISIBLE);
        mIvPieMoney.setVisibility(View.VISIBLE);
        mIvPieCustom.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Highlights the tapped filter label and greys the other before opening its menu; the
        // colours change only here and are not reset when a menu closes.
        switch (v.getId()) {
            case R.id.ll_product_sort:
                mTvProductSort.setTextColor(getResources().getColor(R.color.clent_orange));
                mTvProductTime.setTextColor(getResources().getColor(R.color.clent_huise));
                popMenuSort.showAsDropDown(mTvProductSort);
                break;
            case R.id.ll_product_time:
                mTvProductSort.setTextColor(getResources().getColor(R.color.clent_huise));
                mTvProductTime.setTextColor(getResources().getColor(R.color.clent_orange));
                popMenuTime.showAsDropDown(mLlProductTime);
                break;
        }
    }

    /**
     * The new range key is stored before getListData runs, because getListData reads timeRange
     * when it builds the request; the label and the key come from the same position.
     */
    AdapterView.OnItemClickListener timeItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String value = timeItem[position];
            mTvProductTime.setText(value);
            timeRange = timeItemid[position];
            getListData();
            popMenuTime.dismiss();
        }
    };

    /**
     * Same pattern for product lines: stores the id at the chosen position, then refetches with
     * the current timeRange.
     */
    AdapterView.OnItemClickListener sortItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mTvProductSort.setText(sortItemName.get(position));
            productLine = sortItemId.get(position);
            getListData();
            popMenuSort.dismiss();
        }
    };

    /**
     * With no network a toast is shown and nothing is requested, so the charts keep their previous
     * content. Otherwise the loading indicator stays up until setChartData or an error path
     * cancels it.
     */
    private void getListData() {
        if (!NetWorkAvailable.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            showLoading();
            ProductReportApi.getProportionList(productLine, timeRange)
                    .execute(mContext, new GenericsCallback<ProportionReturn>(new JsonGenericsSerializator()) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            cancelLoading();
                            Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(ProportionReturn response, int id) {
                            // A return code of 0 means success; setChartData cancels the loading
                            // indicator itself, so only the failure branch cancels it here.
                            if (response.getReturnCode() == 0) {
                                List<ProductProportionEntity> dataList = response.getReturnData();
                                setChartData(dataList);
                            } else {
                                cancelLoading();
                                ToastUtil.showToast(mContext, response.getReturnMessage());
                            }
                        }
                    });
        }
    }

    /**
     * Reads the list by fixed position: index 0 fills the sale chart, 1 the money chart and 2 the
     * customer chart, so a non-null list must hold at least three entries. A null list resets all
     * three sections to their placeholder images and stops.
     */
    private void setChartData(List<ProductProportionEntity> dataList) {
        cancelLoading();
        if (dataList == null) {
            mIvPieSale.setVisibility(View.VISIBLE);
            mIvPieMoney.setVisibility(View.VISIBLE);
            mIvPieCustom.setVisibility(View.VISIBLE);
            mSaleLayout.setVisibility(View.GONE);
            mMoneyLayout.setVisibility(View.GONE);
            mCustomLayout.setVisibility(View.GONE);
            return;
        }
        // xValues collects the slice names of the sale list only.
        ArrayList<String> xValues = new ArrayList<>();
        ArrayList<PieEntry> entrySale = new ArrayList<>();
        ArrayList<PieEntry> entryMoney = new ArrayList<>();
        ArrayList<PieEntry> entryCustom = new ArrayList<>();
        List<ProportionPpr> listSale = dataList.get(0).getPprlist();
        for (int i = 0; i < listSale.size(); i++) {
            xValues.add(listSale.get(i).getName());
            // An empty or null totalNum becomes a zero-sized slice; any other text goes through
            // Float.parseFloat, so "12.5" gives a 12.5 slice and non-numeric text throws
            // NumberFormatException.
            entrySale.add(new PieEntry(TextUtils.isEmpty(listSale.get(i).getTotalNum()) ? 0 : Float.parseFloat(listSale.get(i).getTotalNum()), listSale.get(i).getName()));
        }
        saleReAdapter.setNewData(listSale);
        // If any name is longer than nine characters, the section stacks chart and legend
        // vertically, otherwise side by side; for example a ten-character name switches the
        // section to VERTICAL.
        if (checkNameLength(xValues)) {
            mSaleLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            mSaleLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        List<ProportionPpr> listMoney = dataList.get(1).getPprlist();
        for (int i = 0; i < listMoney.size(); i++) {
            entryMoney.add(new PieEntry(TextUtils.isEmpty(listMoney.get(i).getTotalNum()) ? 0 : Float.parseFloat(listMoney.get(i).getTotalNum()), listMoney.get(i).getName()));
        }
        moneyReAdapter.setNewData(listMoney);
        if (checkNameLength(xValues)) {
            mMoneyLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            mMoneyLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        List<ProportionPpr> listCustom = dataList.get(2).getPprlist();
        for (int i = 0; i < listCustom.size(); i++) {
            entryCustom.add(new PieEntry(TextUtils.isEmpty(listCustom.get(i).getTotalNum()) ? 0 : Float.parseFloat(listCustom.get(i).getTotalNum()), listCustom.get(i).getName()));
        }
        cusomReAdapter.setNewData(listCustom);
        if (checkNameLength(xValues)) {
            mCustomLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            mCustomLayout.setOrientation(LinearLayout.HORIZONTAL);
        }

        // MPPieChart.getPieDate wraps each entry list in chart data; each chart then gets
        // notifyDataSetChanged and invalidate so it redraws with the new slices.
        PieData pieDataSale = MPPieChart.getPieDate(entrySale);
        PieData pieDataMoney = MPPieChart.getPieDate(entryMoney);
        PieData pieDataCustom = MPPieChart.getPieDate(entryCustom);
        mSalePieChart.setData(pieDataSale);
        mSalePieChart.notifyDataSetChanged();
        mSalePieChart.invalidate();
        mMoneyPieChart.setData(pieDataMoney);
        mMoneyPieChart.notifyDataSetChanged();
        mMoneyPieChart.invalidate();
        mCustomPieChart.setData(pieDataCustom);
        mCustomPieChart.notifyDataSetChanged();
        mCustomPieChart.invalidate();

        // All three sections are shown first, then any whose list came back empty is hidden again,
        // so a section with no slices shows its placeholder image instead of an empty chart.
        mIvPieSale.setVisibility(View.GONE);
        mIvPieMoney.setVisibility(View.GONE);
        mIvPieCustom.setVisibility(View.GONE);
        mSaleLayout.setVisibility(View.VISIBLE);
        mMoneyLayout.setVisibility(View.VISIBLE);
        mCustomLayout.setVisibility(View.VISIBLE);
        if (listSale.size() == 0) {
            mIvPieSale.setVisibility(View.VISIBLE);
            mSaleLayout.setVisibility(View.GONE);
        }
        if (listMoney.size() == 0) {
            mIvPieMoney.setVisibility(View.VISIBLE);
            mMoneyLayout.setVisibility(View.GONE);
        }
        if (listCustom.size() == 0) {
            mIvPieCustom.setVisibility(View.VISIBLE);
            mCustomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true as soon as one name has ten or more characters, scanning in list order; an
     * empty list returns false, and a null element would throw on length().
     */
    private boolean checkNameLength(ArrayList<String> list) {
        for (String name : list) {
            if (name.length() > 9) {
                return true;
            }
        }
        return false;
    }

}
