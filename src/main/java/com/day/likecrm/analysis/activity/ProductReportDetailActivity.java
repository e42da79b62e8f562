/*
 * Shows a paged product detail report that the user filters by product line and time range, with
 * the rows fetched from ProductReportApi into a pull-to-refresh list. The two dropdown menus
 * change the productLine or timeRange field and then reload from page 1. Scrolling for more
 * fetches the next page with the same filters. The shared pageIndex counter decides whether a
 * response replaces the list or is appended to it. A three-dot menu opens the proportion and trend
 * analysis screens.
 */
package com.day.likecrm.analysis.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.analysis.adapter.ProductDetailAdapter;
import com.day.likecrm.analysis.api.ProductReportApi;
import com.day.likecrm.analysis.entity.ProductDetailEntity;
import com.day.likecrm.analysis.entity.ProductDetailReEntity;
import com.day.likecrm.client.TopMenuPopWindow;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.PopMenu;
import com.day.likecrm.common.view.PullToRefreshListView;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 产品明细表
 */
public class ProductReportDetailActivity extends BaseActivity implements View.OnClickListener{
    private PopMenu popMenuTime,popMenuSort;                                //时间、产品线
    private TopMenuPopWindow topPopWindow;          //弹出列表
    private PullToRefreshListView mDetailListView;  //列表
    private ProductDetailAdapter mListAdapter;      //适配器
    private RevealLayout mTopRef;                   //三点按钮
    private LinearLayout mLlProductSort,mLlProductTime,mLlProductNoData;        //产品线、时间、无数据
    private TextView mTvProductSort,mTvProductTime,mTvNoData;               //产品线、时间、无数据
    private Context mContext;
    private ShowRoundProcessDialog lodingDiaog;//加载进度框
    //下拉框数据
    private String timeItem[] = {"今日","本周","本月","本季","本年"};
    /**
     * Parallel to timeItem: the menu position picks the display label from one array and the
     * request value from the other, so both arrays must keep the same order and length.
     */
    private String timeItemId[] = {"today","week","month","quarter","year"};
    private ArrayList<String> sortItemName = new ArrayList<>();
    private ArrayList<String> sortItemId = new ArrayList<>();
    /**
     * An empty productLine means all product lines, matching the id given to "全部" in initData; the
     * list starts on the current month.
     */
    private String productLine = "",timeRange = "month";   //产品线  时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_report);
        mContext = this;
        //设置状态栏颜色
        StatusBarUtil. setSystemStatusColor(this,getResources().getColor(R.color.top_bg_color));

        //加载进度条
        lodingDiaog = new ShowRoundProcessDialog(mContext);

        // initData must run before initView, because initView hands sortItemName to the product
        // line menu, and getListData(true) then loads the first page.
        initData();
        initView();

        getListData(true);
    }

    private void initData() {
        // The lookup is repeated once if the first call returns no entries; if it is still empty,
        // the menu holds only the two fixed entries.
        List<BaseDataEntity> baseDate =  BaseData.getInstance(getBaseContext()).getBaseDataByType("product_line");
        if(baseDate.size() == 0){
            baseDate =  BaseData.getInstance(getBaseContext()).getBaseDataByType("product_line");
        }
        for ( BaseDataEntity entity :baseDate){
            sortItemId.add(entity.getId());
            sortItemName.add(entity.getName());
        }
        // Adds a leading "全部" entry with an empty id and a trailing "未分类" entry with id "-1".
        // Names and ids are inserted in step so a menu position indexes both lists alike, for
        // example position 0 gives "" and the last position gives "-1".
        sortItemName.add(0,"全部");
        sortItemId.add(0,"");
        sortItemName.add("未分类");
        sortItemId.add("-1");
    }

    private void initView() {
        ((TextView) findViewById(R.id.top_title)).setText("产品明细表");
        mTopRef = (RevealLayout) findViewById(R.id.top_ref);
        mLlProductSort = (LinearLayout) findViewById(R.id.ll_product_sort);
        mTvProductSort = (TextView) findViewById(R.id.tv_product_sort);
        mLlProductTime = (LinearLayout) findViewById(R.id.ll_product_time);
        mTvProductTime = (TextView) findViewById(R.id.tv_product_time);
        mDetailListView = (PullToRefreshListView) findViewById(R.id.product_listView);
        mLlProductNoData = (LinearLayout) findViewById(R.id.ll_product_noData);
        mTvNoData = (TextView) findViewById(R.id.tv_noData);
        //列表适配器
        mListAdapter = new ProductDetailAdapter(mContext);
        mDetailListView.setAdapter(mListAdapter);
        //监听
        mTopRef.setOnClickListener(this);
        mLlProductSort.setOnClickListener(this);
        mLlProductTime.setOnClickListener(this);
        //时间、产品线下拉框
        popMenuTime = new PopMenu(mContext);
        popMenuTime.setOnItemClickListener(timeItemClickListener);
        popMenuTime.addItems(timeItem);
        popMenuSort = new PopMenu(mContext);
        popMenuSort.setOnItemClickListener(sortItemClickListener);
        // Fills the menu from sortItemName, which initData has already built.
        popMenuSort.setItemList(sortItemName);
        //三点按钮 下拉框
        topPopWindow = new TopMenuPopWindow(mContext, contents, images);
        topPopWindow.setOnItemClickListener(TopMenuOnItemClickListener);

        // Load-more stays off until a response returns a full page.
        mDetailListView.onMoreComplete(false);
        mDetailListView.setMoreListner(new PullToRefreshListView.OnMoreCallBack() {
            @Override
            public void onMore() {
                // Load-more checks the network itself and passes false so the next page is
                // appended rather than replacing the list.
                if (!NetWorkAvailable.isNetworkAvailable( mContext)) {
                    ToastUtil.showToast( mContext ,"网络连接失败，请重试");
                }else {
                    getListData(false);
                }
            }
        });
    }

    /**
     * 选择时间
     */
    AdapterView.OnItemClickListener timeItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String paramText = timeItem[position];
            // Sends the id at the same index as the chosen label, for example position 2 shows
            // "本月" and sends "month".
            timeRange = timeItemId[position];
            mTvProductTime.setText(paramText);
            //刷新列表
            getListData(true);
            popMenuTime.dismiss();
        }
    };
    /**
     * 选择产品线
     */
    AdapterView.OnItemClickListener sortItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mTvProductSort.setText(sortItemName.get(position));
            productLine = sortItemId.get(position);
            //刷新列表
            getListData(true);
            popMenuSort.dismiss();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_product_sort:
                // Highlights the tab whose menu is being opened and greys the other one.
                mTvProductSort.setTextColor(getResources().getColor(R.color.clent_orange));
                mTvProductTime.setTextColor(getResources().getColor(R.color.clent_huise));
                popMenuSort.showAsDropDown(mTvProductSort);
                break;
            case R.id.ll_product_time:
                mTvProductSort.setTextColor(getResources().getColor(R.color.clent_huise));
                mTvProductTime.setTextColor(getResources().getColor(R.color.clent_orange));
                popMenuTime.showAsDropDown(mLlProductTime);
                break;
            case R.id.top_ref:
                topPopWindow.show(v);
                break;


        }
    }
    //跳转背景资源
    private int[] images = {};
    //跳转菜单内容
    private String [] contents = {"占比分析","趋势分析"};

    TopMenuPopWindow.OnItemClickListener TopMenuOnItemClickListener = new TopMenuPopWindow.OnItemClickListener(){
        public void onItemClick( int position){
            // Positions follow the order of contents: 0 opens the proportion screen and 1 opens
            // the trend screen.
            if(position == 0){//占比分析
                //占比分析
                Intent intent = new Intent(mContext, ProductReportProportionActivity.class);
                startActivity(intent);

            }else if(position == 1){//趋势分析
                Intent intent =new Intent(mContext, ProductReportTrendActivity.class);
                startActivity(intent);
            }
            topPopWindow.dismiss();
        }
    };
    /**
     * pageIndex is the next page to request and starts at 1; it is shared by filter reloads and
     * load-more calls.
     */
    private int pageIndex=1,pageSize = 10;
    /**
     * 获取数据
     */
    private void getListData(final boolean isClear) {
        //判断网络状态
        if (!NetWorkAvailable.isNetworkAvailable( this)) {
            // Returns before the loading dialog is shown, so nothing needs to be cancelled on this
            // path.
            Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }else {
            if (!lodingDiaog.isShow()) {
                lodingDiaog.show();
            }
            if (isClear) {
                // Only a reload resets the page; load-more keeps the counter already advanced by
                // the last successful response.
                pageIndex = 1;
            }
            //请求接口
            ProductReportApi.getDetailList(productLine,timeRange,""+pageIndex,""+pageSize).execute(mContext,new GenericsCallback<ProductDetailReEntity>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    lodingDiaog.cancel();
                    // After a failure load-more is switched off and pageIndex is left unchanged.
                    mDetailListView.onMoreComplete(false); //非加载更多模式
                    Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(ProductDetailReEntity response, int id) {
                    lodingDiaog.cancel();
                    if( response.getReturnCode() == 0){
                        //返回数据
                        List<ProductDetailEntity> list = response.getReturnData();
                        // Replaces or appends based on pageIndex rather than isClear, so a reload
                        // that reset the counter to 1 replaces the rows.
                        if(pageIndex == 1){
                            mListAdapter.getProductList().clear();
                            mListAdapter.setProductList(list);
                        }else{
                            mListAdapter.getProductList().addAll(list);
                        }

                        // Advances only after a successful response; for example, page 1 succeeds
                        // and the next load-more asks for page 2.
                        pageIndex++;

                        // A short page means no more data. For example, 7 rows against a page size
                        // of 10 turns load-more off, while exactly 10 rows leaves it on, so one
                        // more request may come back empty.
                        if(list.size() < pageSize){
                            mDetailListView.onMoreComplete(false); //非加载更多模式
                        }else{
                            mDetailListView.onMoreComplete(true); //加载更多模式
                        }
                        mListAdapter.notifyDataSetChanged();

                        //无数据 显示
                        if(mListAdapter.getCount() == 0){
                            // With no rows under all product lines the prompt asks the user to add
                            // products; with a specific line selected it says there is no data.
                            if(productLine.equals("")){
                                mTvNoData.setText("赶紧添加产品吧~");
                            }else {
                                mTvNoData.setText("暂无数据~");
                            }
                            mLlProductNoData.setVisibility(View.VISIBLE);
                        }else{
                            mLlProductNoData.setVisibility(View.GONE);
                        }
                    }else {
                        // A non-zero return code shows the server's message and leaves the list
                        // and page counter unchanged.
                        ToastUtil.showToast(mContext,response.getReturnMessage());
                    }
                }
            });
        }
    }
}
