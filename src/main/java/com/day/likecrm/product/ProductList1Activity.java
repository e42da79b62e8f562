/*
 * Lists products page by page in a RecyclerView, with pull-to-refresh and load-more on scroll.
 * Every request goes through getListData, which asks for page pageIndex of pageSize products with
 * the current product line and sort order. onRefresh resets to page 1, and onLoadMoreRequested
 * advances the page only while the adapter holds fewer than totalCount items. Pull-to-refresh is
 * disabled while a load-more runs; failure paths re-enable it and step the page index back so the
 * same page is requested next time.
 */
package com.day.likecrm.product;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.product.api.ProductApi;
import com.day.likecrm.product.entity.Product;
import com.day.likecrm.product.entity.ProductListBean;

import java.util.List;

import okhttp3.Call;

public class ProductList1Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener{

    private String productLine = "";
    private String sortType = "DESC";
    /**
     * Pages are counted from 1, and page 1 always replaces the list contents.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Total records reported by the server; load-more stops requesting once the adapter holds this
     * many.
     */
    private int totalCount = 0;

    private Context mContext;
    private RecyclerView recyclerView;
    private ProductListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Item count in the adapter after the last page was appended; reset to 0 together with the
     * list on page 1.
     */
    private int mCurrentCounter = 0;
    /**
     * Passed to loadMoreEnd when mCurrentCounter has already reached totalCount.
     */
    private boolean mLoadMoreEndGone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list1);
        mContext = this;

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // 设置RecyclerView列表布局（竖直线性）
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // 数据适配
        initAdapter();

        getListData();
    }

    private void initAdapter(){
        adapter = new ProductListAdapter();
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.disableLoadMoreIfNotFullPage();
    }

    @Override
    public void onRefresh() {
        // The spinner is hidden at once; the list itself is replaced when the page 1 response
        // arrives.
        swipeRefreshLayout.setRefreshing(false);
        // 重置参数
        pageIndex = 1;
        pageSize = 10;
        // 重新获取数据
        getListData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Refresh is blocked during load-more so a reset to page 1 cannot interleave with an
        // appended page.
        swipeRefreshLayout.setEnabled(false);
        // For example, with 25 records and pages of 10, pages 2 and 3 are requested, and once the
        // adapter holds 25 items no fourth page is requested.
        if (adapter.getData().size() < totalCount) {
            pageIndex++;
            getListData();
        } else {
            swipeRefreshLayout.setEnabled(true);
        }
    }

    private void getListData(){
        // When offline no callback runs, so any load-more in progress and a disabled refresh are
        // reset here.
        if (!NetWorkAvailable.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, "网络不可用", Toast.LENGTH_SHORT).show();
            onLoadFailed();
        }else{
            ProductApi.getProductList(productLine,sortType,""+pageIndex,""+pageSize,0).execute(mContext,
                    new GenericsCallback<ProductListBean>(new JsonGenericsSerializator()) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
                            onLoadFailed();
                        }
                        @Override
                        public void onResponse(ProductListBean baseBean, int id) {
                            if (baseBean.getReturnCode()==0){
                                totalCount = baseBean.getTotalRecords();
                                // Page 1 clears the list first, both on the first load and after a
                                // refresh.
                                if (pageIndex == 1) {
                                    adapter.setNewData(null);
                                    mCurrentCounter = 0;
                                }
                                List<Product> productList = baseBean.getReturnData();
                                // 判断是不是最后一页
                                if (adapter.getData().size() >= totalCount) {
                                    adapter.loadMoreEnd(true);
                                } else {
                                    if (mCurrentCounter >= totalCount) {
                                        adapter.loadMoreEnd(mLoadMoreEndGone);
                                    } else {
                                        adapter.addData(productList);
                                        mCurrentCounter = adapter.getData().size();
                                        adapter.loadMoreComplete();
                                    }
                                    swipeRefreshLayout.setEnabled(true);
                                }
                            }else {
                                ToastUtil.showToast(mContext, baseBean.getReturnMessage());
                                // A rejected page is not counted, so the next load-more asks for
                                // it again; the index never drops below 1.
                                if (pageIndex > 1) {
                                    pageIndex--;
                                }
                                swipeRefreshLayout.setEnabled(true);
                                adapter.loadMoreFail();
                            }
                        }
                    });
        }
    }

    private void onLoadFailed() {
        // Only a load-more failure steps the page back and reports failure to the adapter; a
        // failed page 1 load just re-enables refresh.
        if (pageIndex > 1) {
            pageIndex--;
            adapter.loadMoreFail();
        }
        swipeRefreshLayout.setEnabled(true);
    }
}
