/*
 * Shows three monthly line charts for one year and one product scope, each with a legend list
 * under it. onCreate builds the year choices, wires the views and the two drop-down menus, then
 * makes the first request. The filter fields selectAll, productLines, productIds and timeRange are
 * the shared state. Each filter change (the year menu, the scope menu, or a picker result in
 * onActivityResult) rewrites them and then calls getListData. On a successful response,
 * getListData hands the list to setChartList, which builds one to three series per chart, or falls
 * back to the placeholder images.
 */
package com.day.likecrm.analysis.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.analysis.adapter.TrendLegendAdapter;
import com.day.likecrm.analysis.api.ProductReportApi;
import com.day.likecrm.analysis.bar.MPLineChart;
import com.day.likecrm.analysis.entity.ProductSortEntity;
import com.day.likecrm.analysis.entity.TrendChartEntity;
import com.day.likecrm.analysis.entity.TrendP;
import com.day.likecrm.analysis.entity.TrendReturn;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.PopMenu;
import com.day.likecrm.common.view.PopMenuTrend;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.product.entity.Product;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

/**
 * Owns the request state and all three charts. Charts are only redrawn from setChartList, so
 * anything that changes what is shown must go through getListData.
 */
public class ProductReportTrendActivity extends BaseActivity implements View.OnClickListener{
    private Context mContext;
    private LinearLayout mLlProductSort;
    private TextView mTvProductSort;
    private LinearLayout mLlProductTime;
    private TextView mTvProductTime;

    private LinearLayout mTablayout;
    private LineChart mSaleLineChart;
    private LineChart mMoneyLineChart;
    private LineChart mCustomLineChart;
    private LinearLayout mSaleLayout;
    private LinearLayout mMoneyLayout;
    private LinearLayout mCustomLayout;

    private LinearLayout mLlSelect;
    private CheckBox mCheckbox1;
    private CheckBox mCheckbox2;
    private CheckBox mCheckbox3;

    /**
     * Shared by every request. getListData shows it only if it is not already showing, and both
     * network callbacks cancel it.
     */
    private ShowRoundProcessDialog lodingDiaog;

    private PopMenu popMenuTime;
    private PopMenuTrend popMenuSort;

    /**
     * Request codes that onActivityResult uses to tell the product picker's result from the
     * product-line picker's result.
     */
    private final int PRODUCT_FILTER = 200;
    private final int SORT_FILTER = 300;
    /**
     * Sent as-is to ProductReportApi.getTrendList. Position 0 of the scope menu sets it to "yes",
     * and any accepted picker result sets it to "no".
     */
    private String selectAll = "yes";
    /**
     * Comma-joined product ids, for example "a,b" for two products. Only the product picker fills
     * it, and the line picker and position 0 empty it, so at most one of productIds and
     * productLines is non-empty.
     */
    private String productIds = "";
    /**
     * Comma-joined product-line codes from the line picker. The product picker and position 0
     * empty it.
     */
    private String productLines = "";
    /**
     * The selected year as a string. It starts as the current year in initDate and changes only
     * through timeItemClickListener.
     */
    private String timeRange = "";

    /**
     * Placeholder images. Their visibility is always set opposite to the three chart layouts:
     * shown when there is no data, hidden once charts are filled.
     */
    private ImageView mIvLineSale;
    private ImageView mIvLineMoney;
    private ImageView mIvLineCustom;

    /**
     * One legend list per chart. setChartList gives all three the same name list and picks a
     * linear or 3-column grid layout from checkNameLength.
     */
    private RecyclerView saleRe;
    private TrendLegendAdapter saleReAdapter;
    private RecyclerView moneyRe;
    private TrendLegendAdapter moneyReAdapter;
    private RecyclerView customRe;
    private TrendLegendAdapter customReAdapter;

    /**
     * The order matters. initDate must run before initView, because initView reads timeItem for
     * the year menu and timeRange for the year label. The first request needs the views and
     * adapters that initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_report_trend);
        mContext = this;
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        lodingDiaog = new ShowRoundProcessDialog(mContext);
        initDate();
        initView();
        getListData();
    }

    /**
     * Fills timeRange and the year menu items. With current year Y, the menu holds Y, Y-1, Y-2,
     * Y-3, Y-4 in that order, so position 0 matches the default timeRange.
     */
    private void initDate() {
        Calendar instance = Calendar.getInstance();
        int year = instance.get(Calendar.YEAR);
        timeRange = year+"";
        timeItem = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            timeItem.add((year-i)+"");
        }
    }

    /**
     * Looks up every view, attaches empty legend adapters and chart styling, and builds both
     * menus. It leaves the chart layouts and the selection row hidden until data or a filter
     * arrives.
     */
    private void initView() {

        final TextView mTitle = (TextView) findViewById(R.id.top_title);
        mTitle.setText("趋势分析");

        final RevealLayout mTopRef = (RevealLayout) findViewById(R.id.top_ref);
        mTopRef.setVisibility(View.GONE);

        mLlProductSort = (LinearLayout) findViewById(R.id.ll_product_sort);
        mTvProductSort = (TextView) findViewById(R.id.tv_product_sort);
        mLlProductTime = (LinearLayout) findViewById(R.id.ll_product_time);
        mTvProductTime = (TextView) findViewById(R.id.tv_product_time);
        mTablayout = (LinearLayout) findViewById(R.id.ll_tab);
        // Shows the default year set in initDate before any request completes.
        mTvProductTime.setText(timeRange);

        mSaleLayout = (LinearLayout) findViewById(R.id.ll_sale_chart);
        saleRe = (RecyclerView)findViewById(R.id.sale_recycler);
        saleRe.setLayoutManager(new LinearLayoutManager(mContext));
        saleReAdapter = new TrendLegendAdapter(R.layout.layout_legend_trend_item);
        saleRe.setAdapter(saleReAdapter);

        mMoneyLayout = (LinearLayout) findViewById(R.id.ll_money_chart);
        moneyRe = (RecyclerView)findViewById(R.id.money_recycler);
        moneyRe.setLayoutManager(new LinearLayoutManager(mContext));
        moneyReAdapter = new TrendLegendAdapter(R.layout.layout_legend_trend_item);
        moneyRe.setAdapter(moneyReAdapter);

        mCustomLayout = (LinearLayout) findViewById(R.id.ll_custom_chart);
        customRe = (RecyclerView)findViewById(R.id.custom_recycler);
        customRe.setLayoutManager(new LinearLayoutManager(mContext));
        customReAdapter = new TrendLegendAdapter(R.layout.layout_legend_trend_item);
        customRe.setAdapter(customReAdapter);

        mLlProductSort.setOnClickListener(this);
        mLlProductTime.setOnClickListener(this);

        // The year menu gets its items from timeItem. Its click index is later used directly as an
        // index into that same list.
        popMenuTime = new PopMenu(mContext);
        popMenuTime.setOnItemClickListener(timeItemClickListener);
        popMenuTime.setItemList(timeItem);

        // sortItemName is a field initializer, so it already exists when this runs. The three
        // items map to positions 0, 1 and 2 in sortItemClickListener.
        popMenuSort = new PopMenuTrend(mContext);
        popMenuSort.setOnItemClickListener(sortItemClickListener);
        popMenuSort.addItems(sortItemName);

        mSaleLineChart = (LineChart) findViewById(R.id.sale_line_chart);
        mMoneyLineChart = (LineChart) findViewById(R.id.money_line_chart);
        mCustomLineChart = (LineChart) findViewById(R.id.custom_line_chart);
        // Applies the shared style once here. Later refreshes only replace data and left-axis
        // settings.
        MPLineChart.setLineChartStyle(mSaleLineChart);
        MPLineChart.setLineChartStyle(mMoneyLineChart);
        MPLineChart.setLineChartStyle(mCustomLineChart);

        // The charts start hidden, and the placeholder images below start visible, until
        // setChartList receives a list of one to three items.
        mSaleLayout.setVisibility(View.GONE);
        mMoneyLayout.setVisibility(View.GONE);
        mCustomLayout.setVisibility(View.GONE);

        mLlSelect = (LinearLayout) findViewById(R.id.ll_select);
        mCheckbox1 = (CheckBox) findViewById(R.id.checkbox1);
        mCheckbox2 = (CheckBox) findViewById(R.id.checkbox2);
        mCheckbox3 = (CheckBox) findViewById(R.id.checkbox3);
        // The selection row and its three checkboxes stay hidden until a picker returns one to
        // three items.
        mLlSelect.setVisibility(View.GONE);
        mCheckbox1.setVisibility(View.GONE);
        mCheckbox2.setVisibility(View.GONE);
        mCheckbox3.setVisibility(View.GONE);

        mIvLineSale = (ImageView) findViewById(R.id.iv_line_sale);
        mIvLineMoney = (ImageView) findViewById(R.id.iv_line_money);
        mIvLineCustom = (ImageView) findViewById(R.id.iv_line_custom);
        mIvLineSale.setVisibility(View.VISIBLE);
        mIvLineMoney.setVisibility(View.VISIBLE);
        mIvLineCustom.setVisibility(View.VISIBLE);

    }

    /**
     * Highlights the tapped tab and opens its menu. Tapping the year tab also resets the scope
     * tab's arrow drawable to the unselected one. Tapping the scope tab recolours the year text
     * but leaves its drawable alone.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_product_sort:
                mTvProductSort.setTextColor(getResources().getColor(R.color.clent_orange));
                setDrawable(R.drawable.product_select, mTvProductSort);
                mTvProductTime.setTextColor(getResources().getColor(R.color.clent_huise));
                // The scope menu drops from the whole tab row, while the year menu below drops
                // from its own tab.
                popMenuSort.showAsDropDown(mTablayout);
                break;
            case R.id.ll_product_time:
                mTvProductSort.setTextColor(getResources().getColor(R.color.clent_huise));
                setDrawable(R.drawable.product_select_no, mTvProductSort);
                mTvProductTime.setTextColor(getResources().getColor(R.color.clent_orange));
                popMenuTime.showAsDropDown(mLlProductTime);
                break;
        }
    }

    /**
     * Puts the drawable at the right of the text. setCompoundDrawables draws nothing useful unless
     * the drawable already has bounds, so the bounds are set to its minimum size first.
     */
    public void setDrawable(int rid,TextView view){
        Drawable drawable = getResources().getDrawable(rid);
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        view.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Filled in initDate. It backs both the year menu items and the position lookup in
     * timeItemClickListener.
     */
    private ArrayList<String> timeItem;
    /**
     * Updates the label and timeRange from the picked position, then refetches with the current
     * product filters unchanged, and closes the menu.
     */
    AdapterView.OnItemClickListener timeItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mTvProductTime.setText(timeItem.get(position));
            timeRange = timeItem.get(position);
            getListData();
            popMenuTime.dismiss();
        }
    };

    /**
     * Labels for the three scope modes, in the same order as the position checks in
     * sortItemClickListener.
     */
    private String[] sortItemName = {"查看产品整体的趋势分析","查看产品类别的趋势分析","查看具体产品的趋势分析"};
    private String[] sortItemId = {};
    /**
     * Position 0 clears every product filter and refetches at once. Positions 1 and 2 only open a
     * picker; the refetch happens in onActivityResult after it returns. The menu records the
     * position and closes in every case.
     */
    AdapterView.OnItemClickListener sortItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            popMenuSort.setSelectPosition(position);

            if (position==0){
                mLlSelect.setVisibility(View.GONE);
                selectAll = "yes";
                productLines = "";
                productIds = "";
                getListData();
            } else if (position==1){
                // The result arrives under SORT_FILTER as a parcelable list of ProductSortEntity
                // under the key "data".
                Intent mIntent = new Intent(mContext,TrendSortFilterActivity.class);
                startActivityForResult(mIntent,SORT_FILTER);
            } else if (position==2) {
                // The result arrives under PRODUCT_FILTER as a parcelable list of Product under
                // the key "data".
                Intent mIntent2 = new Intent(mContext,TrendProductFilterActivity.class);
                startActivityForResult(mIntent2,PRODUCT_FILTER);
            }

            popMenuSort.dismiss();
        }
    };

    /**
     * Only RESULT_OK results for the two request codes are handled; a cancelled picker changes
     * nothing. For one to three items, the names go onto the checkboxes and the ids are
     * comma-joined into the matching filter field, then data is refetched. Unused checkboxes
     * become INVISIBLE rather than GONE, so the filled ones keep their positions.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Line picks set productLines and empty productIds, so the request filters by one kind
        // only.
        if (requestCode==SORT_FILTER&&resultCode==RESULT_OK){
            ArrayList<ProductSortEntity> mSortEntities = data.getParcelableArrayListExtra("data");

            if (mSortEntities.size()==1){
                mLlSelect.setVisibility(View.VISIBLE);
                mCheckbox1.setText(mSortEntities.get(0).getProductLineName());
                mCheckbox1.setVisibility(View.VISIBLE);
                mCheckbox2.setVisibility(View.INVISIBLE);
                mCheckbox3.setVisibility(View.INVISIBLE);
                selectAll = "no";
                productLines = mSortEntities.get(0).getProductLine();
                productIds = "";
                getListData();
            } else if (mSortEntities.size()==2){
                mLlSelect.setVisibility(View.VISIBLE);
                mCheckbox1.setText(mSortEntities.get(0).getProductLineName());
                mCheckbox1.setVisibility(View.VISIBLE);
                mCheckbox2.setText(mSortEntities.get(1).getProductLineName());
                mCheckbox2.setVisibility(View.VISIBLE);
                mCheckbox3.setVisibility(View.INVISIBLE);
                selectAll = "no";
                // Two lines with codes "a" and "b" give productLines "a,b".
                productLines = mSortEntities.get(0).getProductLine()+","+mSortEntities.get(1).getProductLine();
                productIds = "";
                getListData();
            } else if (mSortEntities.size()==3){
                mLlSelect.setVisibility(View.VISIBLE);
                mCheckbox1.setText(mSortEntities.get(0).getProductLineName());
                mCheckbox1.setVisibility(View.VISIBLE);
                mCheckbox2.setText(mSortEntities.get(1).getProductLineName());
                mCheckbox2.setVisibility(View.VISIBLE);
                mCheckbox3.setText(mSortEntities.get(2).getProductLineName());
                mCheckbox3.setVisibility(View.VISIBLE);
                selectAll = "no";
                productLines = mSortEntities.get(0).getProductLine()+","+mSortEntities.get(1).getProductLine()+","+mSortEntities.get(2).getProductLine();
                productIds = "";
                getListData();
            } else {
                mLlSelect.setVisibility(View.GONE);
            }

        } else if (requestCode==PRODUCT_FILTER&&resultCode==RESULT_OK){
            ArrayList<Product> mProducts1 = data.getParcelableArrayListExtra("data");
            if (mProducts1.size()==1){
                mLlSelect.setVisibility(View.VISIBLE);
                mCheckbox1.setText(mProducts1.get(0).getName());
                mCheckbox1.setVisibility(View.VISIBLE);
                mCheckbox2.setVisibility(View.INVISIBLE);
                mCheckbox3.setVisibility(View.INVISIBLE);
                selectAll = "no";
                productLines = "";
                productIds = mProducts1.get(0).getId();
                getListData();
            } else if (mProducts1.size()==2){
                mLlSelect.setVisibility(View.VISIBLE);
                mCheckbox1.setText(mProducts1.get(0).getName());
                mCheckbox1.setVisibility(View.VISIBLE);
                mCheckbox2.setText(mProducts1.get(1).getName());
                mCheckbox2.setVisibility(View.VISIBLE);
                mCheckbox3.setVisibility(View.INVISIBLE);
                selectAll = "no";
                productLines = "";
                productIds = mProducts1.get(0).getId()+","+mProducts1.get(1).getId();
                getListData();
            } else if (mProducts1.size()==3){
                mLlSelect.setVisibility(View.VISIBLE);
                mCheckbox1.setText(mProducts1.get(0).getName());
                mCheckbox1.setVisibility(View.VISIBLE);
                mCheckbox2.setText(mProducts1.get(1).getName());
                mCheckbox2.setVisibility(View.VISIBLE);
                mCheckbox3.setText(mProducts1.get(2).getName());
                mCheckbox3.setVisibility(View.VISIBLE);
                selectAll = "no";
                productLines = "";
                productIds = mProducts1.get(0).getId()+","+mProducts1.get(1).getId()+","+mProducts1.get(2).getId();
                getListData();
            } else {
                mLlSelect.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends the four filter fields to ProductReportApi.getTrendList. With no network, it shows a
     * toast and returns before the dialog opens or any request is sent. Otherwise it opens the
     * loading dialog only if it is not already open, so overlapping refreshes do not stack
     * dialogs.
     */
    private void getListData(){
        if (!NetWorkAvailable.isNetworkAvailable(mContext)){
            Toast.makeText(mContext,"网络不可用",Toast.LENGTH_SHORT).show();
            return;
        }
        if (!lodingDiaog.isShow()){
            lodingDiaog.show();
        }

        ProductReportApi.getTrendList(selectAll, productLines, productIds, timeRange).execute(mContext, new GenericsCallback< TrendReturn >(new JsonGenericsSerializator())  {
            // A transport failure only closes the dialog and shows a toast; the charts keep
            // whatever they showed before.
            @Override
            public void onError(Call call, Exception e, int id) {
                lodingDiaog.cancel();
                Toast.makeText(mContext,"网络不给力",Toast.LENGTH_SHORT).show();
            }

            // A return code of 0 means success, and the data list goes to setChartList, which also
            // handles null. Any other code shows the server's message and leaves the charts as
            // they were.
            @Override
            public void onResponse(TrendReturn response, int id) {
                lodingDiaog.cancel();
                if (response.getReturnCode() == 0) {
                    List<TrendP> dataList = response.getReturnData();
                    setChartList(dataList);
                } else {
                    ToastUtil.showToast(mContext, response.getReturnMessage());
                }
            }
        });
    }


    /**
     * Turns one to three TrendP items into one to three series on each of the three charts. The
     * sale chart plots getSaleAmount, the money chart plots getSaleNum, and the custom chart plots
     * getCustomNum. A null list, and by the recursive call an empty list or one with more than
     * three items, shows the placeholders instead. Each chart then gets its legend and a left-axis
     * range derived from its maximum, and the chart layouts are shown.
     */
    private void setChartList(List<TrendP> dataList) {
        if (dataList == null) {
            mIvLineSale.setVisibility(View.VISIBLE);
            mIvLineMoney.setVisibility(View.VISIBLE);
            mIvLineCustom.setVisibility(View.VISIBLE);
            mSaleLayout.setVisibility(View.GONE);
            mMoneyLayout.setVisibility(View.GONE);
            mCustomLayout.setVisibility(View.GONE);

            return;
        }
        LineData saleLineData = null;
        LineData moneyLineData = null;
        LineData customLineData = null;
        ArrayList<String> xValues = new ArrayList<>();
        ArrayList<String> legendName = new ArrayList<>();
        if (dataList.size() == 1) {
            String desc;
            // Only the single-series case maps id "0" or an empty id to the overall label. The
            // multi-series cases below only check for "-1".
            if (dataList.get(0).getId().equals("-1")){
                desc = "未分类";
            }else if (dataList.get(0).getId().equals("0")||dataList.get(0).getId().equals("")){
                desc = "全部";
            }else {
                desc = dataList.get(0).getName();
            }
            List<TrendChartEntity> allList = dataList.get(0).getPlist();
            ArrayList<Entry> entrySale = new ArrayList<Entry>();
            ArrayList<Entry> entryMoney = new ArrayList<Entry>();
            ArrayList<Entry> entryCustom = new ArrayList<Entry>();

            // Each month becomes one x label (month number plus a suffix) and one point per chart
            // at index i. An empty value string plots as 0. Any other value is passed to
            // Float.parseFloat, which throws NumberFormatException for non-numeric text, and
            // nothing here catches it.
            for (int i=0;i<allList.size();i++){
                xValues.add(allList.get(i).getMonthInt()+"月");
                entrySale.add(new Entry((TextUtils.isEmpty(allList.get(i).getSaleAmount())?0:Float.parseFloat(allList.get(i).getSaleAmount())),i));
                entryMoney.add(new Entry((TextUtils.isEmpty(allList.get(i).getSaleNum())?0:Float.parseFloat(allList.get(i).getSaleNum())),i));
                entryCustom.add(new Entry((TextUtils.isEmpty(allList.get(i).getCustomNum())?0:Float.parseFloat(allList.get(i).getCustomNum())),i));
            }

            saleLineData = MPLineChart.getLineData(xValues, entrySale, desc);
            moneyLineData = MPLineChart.getLineData(xValues, entryMoney, desc);
            customLineData = MPLineChart.getLineData(xValues, entryCustom, desc);

            legendName.add(desc);
        } else if (dataList.size() == 2) {
            String desc1;
            if (dataList.get(0).getId().equals("-1")){
                desc1 = "未分类";
            }else {
                desc1 = dataList.get(0).getName();
            }
            String desc2;
            if (dataList.get(1).getId().equals("-1")){
                desc2 = "未分类";
            }else {
                desc2 = dataList.get(1).getName();
            }

            ArrayList<Entry> entrySale1 = new ArrayList<Entry>();
            ArrayList<Entry> entryMoney1 = new ArrayList<Entry>();
            ArrayList<Entry> entryCustom1 = new ArrayList<Entry>();
            ArrayList<Entry> entrySale2 = new ArrayList<Entry>();
            ArrayList<Entry> entryMoney2 = new ArrayList<Entry>();
            ArrayList<Entry> entryCustom2 = new ArrayList<Entry>();

            // The x labels come only from the first item's month list. The second item's points
            // use their own index, so its point i lines up with the first item's month i.
            List<TrendChartEntity> allList1 = dataList.get(0).getPlist();
            for (int i=0;i<allList1.size();i++){
                xValues.add(allList1.get(i).getMonthInt()+"月");
                entrySale1.add(new Entry((TextUtils.isEmpty(allList1.get(i).getSaleAmount())?0:Float.parseFloat(allList1.get(i).getSaleAmount())),i));
                entryMoney1.add(new Entry((TextUtils.isEmpty(allList1.get(i).getSaleNum())?0:Float.parseFloat(allList1.get(i).getSaleNum())),i));
                entryCustom1.add(new Entry((TextUtils.isEmpty(allList1.get(i).getCustomNum())?0:Float.parseFloat(allList1.get(i).getCustomNum())),i));
            }
            List<TrendChartEntity> allList2 = dataList.get(1).getPlist();
            for (int i=0;i<allList2.size();i++){
                entrySale2.add(new Entry((TextUtils.isEmpty(allList2.get(i).getSaleAmount())?0:Float.parseFloat(allList2.get(i).getSaleAmount())),i));
                entryMoney2.add(new Entry((TextUtils.isEmpty(allList2.get(i).getSaleNum())?0:Float.parseFloat(allList2.get(i).getSaleNum())),i));
                entryCustom2.add(new Entry((TextUtils.isEmpty(allList2.get(i).getCustomNum())?0:Float.parseFloat(allList2.get(i).getCustomNum())),i));
            }

            saleLineData = MPLineChart.getLineData(xValues, entrySale1, desc1, entrySale2, desc2);
            moneyLineData = MPLineChart.getLineData(xValues, entryMoney1, desc1, entryMoney2, desc2);
            customLineData = MPLineChart.getLineData(xValues, entryCustom1, desc1, entryCustom2, desc2);

            legendName.add(desc1);
            legendName.add(desc2);
        } else if (dataList.size() == 3) {
            String desc1;
            if (dataList.get(0).getId().equals("-1")){
                desc1 = "未分类";
            }else {
                desc1 = dataList.get(0).getName();
            }
            String desc2;
            if (dataList.get(1).getId().equals("-1")){
                desc2 = "未分类";
            }else {
                desc2 = dataList.get(1).getName();
            }
            String desc3;
            if (dataList.get(2).getId().equals("-1")){
                desc3 = "未分类";
            }else {
                desc3 = dataList.get(2).getName();
            }

            ArrayList<Entry> entrySale1 = new ArrayList<Entry>();
            ArrayList<Entry> entryMoney1 = new ArrayList<Entry>();
            ArrayList<Entry> entryCustom1 = new ArrayList<Entry>();
            ArrayList<Entry> entrySale2 = new ArrayList<Entry>();
            ArrayList<Entry> entryMoney2 = new ArrayList<Entry>();
            ArrayList<Entry> entryCustom2 = new ArrayList<Entry>();
            ArrayList<Entry> entrySale3 = new ArrayList<Entry>();
            ArrayList<Entry> entryMoney3 = new ArrayList<Entry>();
            ArrayList<Entry> entryCustom3 = new ArrayList<Entry>();
            // Same scheme as the two-series case: the first item fixes the x labels, and every
            // later item is placed by position.
            List<TrendChartEntity> allList1 = dataList.get(0).getPlist();
            for (int i=0;i<allList1.size();i++){
                xValues.add(allList1.get(i).getMonthInt()+"月");
                entrySale1.add(new Entry((TextUtils.isEmpty(allList1.get(i).getSaleAmount())?0:Float.parseFloat(allList1.get(i).getSaleAmount())),i));
                entryMoney1.add(new Entry((TextUtils.isEmpty(allList1.get(i).getSaleNum())?0:Float.parseFloat(allList1.get(i).getSaleNum())),i));
                entryCustom1.add(new Entry((TextUtils.isEmpty(allList1.get(i).getCustomNum())?0:Float.parseFloat(allList1.get(i).getCustomNum())),i));
            }
            List<TrendChartEntity> allList2 = dataList.get(1).getPlist();
            for (int i=0;i<allList2.size();i++){
                entrySale2.add(new Entry((TextUtils.isEmpty(allList2.get(i).getSaleAmount())?0:Float.parseFloat(allList2.get(i).getSaleAmount())),i));
                entryMoney2.add(new Entry((TextUtils.isEmpty(allList2.get(i).getSaleNum())?0:Float.parseFloat(allList2.get(i).getSaleNum())),i));
                entryCustom2.add(new Entry((TextUtils.isEmpty(allList2.get(i).getCustomNum())?0:Float.parseFloat(allList2.get(i).getCustomNum())),i));
            }
            List<TrendChartEntity> allList3 = dataList.get(2).getPlist();
            for (int i=0;i<allList3.size();i++){
                entrySale3.add(new Entry((TextUtils.isEmpty(allList3.get(i).getSaleAmount())?0:Float.parseFloat(allList3.get(i).getSaleAmount())),i));
                entryMoney3.add(new Entry((TextUtils.isEmpty(allList3.get(i).getSaleNum())?0:Float.parseFloat(allList3.get(i).getSaleNum())),i));
                entryCustom3.add(new Entry((TextUtils.isEmpty(allList3.get(i).getCustomNum())?0:Float.parseFloat(allList3.get(i).getCustomNum())),i));
            }

            saleLineData = MPLineChart.getLineData(xValues, entrySale1, desc1, entrySale2, desc2, entrySale3, desc3);
            moneyLineData = MPLineChart.getLineData(xValues, entryMoney1, desc1, entryMoney2, desc2, entryMoney3, desc3);
            customLineData = MPLineChart.getLineData(xValues, entryCustom1, desc1, entryCustom2, desc2, entryCustom3, desc3);

            legendName.add(desc1);
            legendName.add(desc2);
            legendName.add(desc3);
        } else {
            // Sizes 0 and above 3 reuse the null path, which shows the placeholders and hides the
            // charts.
            setChartList(null);
            return;
        }

        // From here the three charts get the same treatment. Set the data, give the legend the
        // shared name list, choose its layout, size the left axis, then redraw.
        mSaleLineChart.setData(saleLineData);
        saleReAdapter.setNewData(legendName);
        // Any name longer than six characters gives a one-column list; otherwise names are laid
        // out three per row.
        if (checkNameLength(legendName)){
            saleRe.setLayoutManager(new LinearLayoutManager(mContext));
        }else {
            saleRe.setLayoutManager(new GridLayoutManager(mContext,3));
        }
        // A positive maximum becomes the axis top. The label count is 6, or the truncated maximum
        // when it is below 6: a maximum of 3.7 gives 3 labels, and a maximum of 0.5 gives 0. A
        // maximum of 0 or below gives a fixed axis top of 6 with 6 labels.
        if (mSaleLineChart.getData().getYMax()>0){
            mSaleLineChart.getAxisLeft().setAxisMaxValue(mSaleLineChart.getData().getYMax());
            if (mSaleLineChart.getData().getYMax()<6){
                mSaleLineChart.getAxisLeft().setLabelCount((int) mSaleLineChart.getData().getYMax(), false);
            }else {
                mSaleLineChart.getAxisLeft().setLabelCount(6, false);
            }
        }else {
            mSaleLineChart.getAxisLeft().setAxisMaxValue(6);
            mSaleLineChart.getAxisLeft().setLabelCount(6, false);
        }
        // notifyDataSetChanged makes the chart recompute from the new data and axis settings;
        // invalidate then redraws it.
        mSaleLineChart.notifyDataSetChanged();
        mSaleLineChart.invalidate();

        // Same steps as the sale chart, for the series built from getSaleNum.
        mMoneyLineChart.setData(moneyLineData);
        moneyReAdapter.setNewData(legendName);
        if (checkNameLength(legendName)){
            moneyRe.setLayoutManager(new LinearLayoutManager(mContext));
        }else {
            moneyRe.setLayoutManager(new GridLayoutManager(mContext,3));
        }
        if (mMoneyLineChart.getData().getYMax()>0){
            mMoneyLineChart.getAxisLeft().setAxisMaxValue(mMoneyLineChart.getData().getYMax());
            if (mMoneyLineChart.getData().getYMax()<6){
                mMoneyLineChart.getAxisLeft().setLabelCount((int) mMoneyLineChart.getData().getYMax(), false);
            }else {
                mMoneyLineChart.getAxisLeft().setLabelCount(6, false);
            }
        }else {
            mMoneyLineChart.getAxisLeft().setAxisMaxValue(6);
            mMoneyLineChart.getAxisLeft().setLabelCount(6, false);
        }
        mMoneyLineChart.notifyDataSetChanged();
        mMoneyLineChart.invalidate();

        // Same steps again, for the series built from getCustomNum.
        mCustomLineChart.setData(customLineData);
        customReAdapter.setNewData(legendName);
        if (checkNameLength(legendName)){
            customRe.setLayoutManager(new LinearLayoutManager(mContext));
        }else {
            customRe.setLayoutManager(new GridLayoutManager(mContext,3));
        }
        if (mCustomLineChart.getData().getYMax()>0){
            mCustomLineChart.getAxisLeft().setAxisMaxValue(mCustomLineChart.getData().getYMax());
            if (mCustomLineChart.getData().getYMax()<6){
                mCustomLineChart.getAxisLeft().setLabelCount((int) mCustomLineChart.getData().getYMax(), false);
            }else {
                mCustomLineChart.getAxisLeft().setLabelCount(6, false);
            }
        }else {
            mCustomLineChart.getAxisLeft().setAxisMaxValue(6);
            mCustomLineChart.getAxisLeft().setLabelCount(6, false);
        }
        mCustomLineChart.notifyDataSetChanged();
        mCustomLineChart.invalidate();

        // Reached only when one to three series were built. This is the counterpart of the null
        // branch at the top.
        mIvLineSale.setVisibility(View.GONE);
        mIvLineMoney.setVisibility(View.GONE);
        mIvLineCustom.setVisibility(View.GONE);
        mSaleLayout.setVisibility(View.VISIBLE);
        mMoneyLayout.setVisibility(View.VISIBLE);
        mCustomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true as soon as any legend name is longer than six characters. For ["A", "BBBBBBB"]
     * it returns true on the second name, and an empty list returns false.
     */
    private boolean checkNameLength(ArrayList<String> legendName) {
        for (String name : legendName) {
            if (name.length()>6){
                return true;
            }
        }
        return false;
    }

}
