/*
 * Lets the user pick products for a trend filter and returns them to the caller. onCreate builds
 * the list view, then getData loads product categories from ProductReportApi into a
 * ProductRecyclerViewAdapter. Tapping the top-right button packs the adapter's selected products
 * into the result under "data" with RESULT_OK and closes the screen. getDate and getDateProduct
 * assemble category and product lists locally without any network call.
 */
package com.day.likecrm.analysis.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.day.likecrm.R;
import com.day.likecrm.analysis.adapter.ProductRecyclerViewAdapter;
import com.day.likecrm.analysis.api.ProductReportApi;
import com.day.likecrm.analysis.entity.ProductSortEntity;
import com.day.likecrm.analysis.entity.ProductSortReEntity;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.product.entity.Product;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TrendProductFilterActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTopTitle;
    private TextView mRefTitle;
    private RevealLayout mTopRef;
    private RecyclerView mRecyclerView;
    /**
     * Holds this activity so the network callback can use it as a Context.
     */
    private Context mContext;

    /**
     * Filled only by getDate.
     */
    private List<ProductSortEntity> list;
    private ProductRecyclerViewAdapter mSortAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trend_product_filter);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        // Assigned before getData, whose execute call and callbacks read mContext.
        mContext = this;
        initView();
        getData();
    }
    private boolean expand = true;

    private void initView() {

        mTopTitle = (TextView) findViewById(R.id.top_title);
        mTopRef = (RevealLayout) findViewById(R.id.top_ref);
        mRefTitle = (TextView) findViewById(R.id.ref_title);
        mTopRef.setVisibility(View.VISIBLE);
        mTopTitle.setText("产品");
        mRefTitle.setText("完成");
        // This button is the only view bound to onClick, so any onClick call means the user is
        // done.
        mTopRef.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mSortAdapter = new ProductRecyclerViewAdapter(R.layout.trend_product_adapter_item);
        mRecyclerView.setAdapter(mSortAdapter);

        // Child clicks are received but do nothing here; the selection is read from the adapter
        // when onClick runs.
        mSortAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Sends whatever getSelectProductList returns as a parcelable list under "data", and the
        // caller gets RESULT_OK even if that list is empty.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("data", mSortAdapter.getSelectProductList());

        setResult(RESULT_OK, intent);
        finish();
    }

    private void getData() {

        // The loading dialog is closed in both callbacks, so it is dismissed after either a reply
        // or a failure.
        showLoading();

        ProductReportApi.getTrendProductSort().execute(mContext, new GenericsCallback<ProductSortReEntity>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelLoading();
                Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ProductSortReEntity response, int id) {
                cancelLoading();
                // On returnCode 0, setNewData replaces the whole list; otherwise the list keeps
                // its prior contents and the server message is shown.
                if (response.getReturnCode() == 0) {
                    mSortAdapter.setNewData(response.getReturnData());
                } else {
                    ToastUtil.showToast(mContext, response.getReturnMessage());
                }
            }
        });
    }


    /**
     * Builds nun categories, category i holding i + 1 products: getDate(2) yields one category
     * with one product and one with two. The result also replaces the list field.
     */
    private List<ProductSortEntity> getDate(int nun) {
        list = new ArrayList<>();
        for (int i = 0; i < nun; i++) {
            ProductSortEntity r = new ProductSortEntity("类别" + i, "id" + i);
            r.setProductList(getDateProduct(i + 1));
            list.add(r);
        }
        return list;
    }

    private List<Product> getDateProduct(int nun) {
        List<Product> products = new ArrayList<>();
        for (int i = 0; i < nun; i++) {
            // Each product has price 1000.0; the last constructor argument is 1 only for index 1
            // and 2 for every other index.
            Product product = new Product("产品" + i, 1000.0, "元", "自己构建的数据" + i,i == 1 ? 1 : 2);
            products.add(product);
        }
        return products;
    }
}
