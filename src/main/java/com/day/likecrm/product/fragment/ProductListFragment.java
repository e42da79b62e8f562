/*
 * Shows the products attached to one opportunity in a pull-to-refresh list that opens a detail
 * screen on tap. The opportunity id arrives through the arguments bundle built by newInstance and
 * is read in onCreate. onCreateView builds the list and its adapter, and every onResume reloads
 * the list from ProductApi. The response callback replaces the adapter's whole product list and
 * toggles the empty-state layout, and getSaleProductList exposes that same adapter list to
 * callers.
 */
package com.day.likecrm.product.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.view.PullToRefreshListView;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.IGenericsSerializator;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.product.SaleProductDetailAc;
import com.day.likecrm.product.adapter.ProductListAdapter2;
import com.day.likecrm.product.api.ProductApi;
import com.day.likecrm.product.entity.SaleProduct;
import com.day.likecrm.product.entity.SaleProductListBean;

import java.util.List;

import okhttp3.Call;

/**
 * 描述:     机会相关的产品列表
 */

public class ProductListFragment extends Fragment {

    Context mContext;
    private PullToRefreshListView mProductListView;
    private ProductListAdapter2 mListAdapter;
    private LinearLayout mLlProductNoData;
    private TextView mTvNoData;
    String opportunityId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // Requires the fragment to be made through newInstance; without arguments getArguments()
        // returns null and this line throws.
        opportunityId = getArguments().getString("opportunityId");
    }

    /**
     * Factory that stores the id under the "opportunityId" key, the same key onCreate reads back.
     */
    public static ProductListFragment newInstance(String opportunityId) {
        ProductListFragment productListFragment = new ProductListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("opportunityId", opportunityId);
        productListFragment.setArguments(bundle);
        return productListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rv, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, not only the first, so the list is fetched again after
        // returning from the detail screen or any other activity.
        getProductList();
    }

    public List<SaleProduct> getSaleProductList() {
        // Returns the adapter's own list, which the response callback clears and refills, so its
        // contents change after each load; call only after onCreateView has created the adapter.
        return mListAdapter.getProductList();
    }

    private void initView(View view) {

        mProductListView = (PullToRefreshListView) view.findViewById(R.id.product_listView);
        mListAdapter = new ProductListAdapter2(mContext);
        mListAdapter.setCanSelected(false);
        mProductListView.setAdapter(mListAdapter);
        mProductListView.onMoreComplete(false);
        mProductListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, SaleProductDetailAc.class);
                // The click position is reduced by one before indexing the adapter, so list
                // position 1 maps to adapter item 0.
                intent.putExtra("saleProduct", mListAdapter.getItem(position - 1));
                startActivity(intent);
            }
        });

        mLlProductNoData = (LinearLayout) view.findViewById(R.id.ll_product_noData);
        mTvNoData = (TextView) view.findViewById(R.id.tv_noData);

    }

    private void getProductList() {
        ProductApi.getOppProductList(opportunityId, "1", "100").execute(mContext, new MyProductListCallback(new JsonGenericsSerializator()));
    }

    /**
     * 获取机会相关产品列表回调
     */
    class MyProductListCallback extends GenericsCallback<SaleProductListBean> {

        public MyProductListCallback(IGenericsSerializator serializator) {
            super(serializator);
        }

        @Override
        public void onError(Call call, Exception e, int id) {

        }

        @Override
        public void onResponse(SaleProductListBean response, int id) {
            List<SaleProduct> list = response.getReturnData();
            // Clearing and refilling in place keeps the same list object that getSaleProductList
            // hands out.
            mListAdapter.getProductList().clear();
            mListAdapter.getProductList().addAll(list);
            mListAdapter.notifyDataSetChanged();
            // The count is checked after the refill, so an empty response shows the no-data layout
            // and any item hides it.
            if (mListAdapter.getCount() == 0)
                mLlProductNoData.setVisibility(View.VISIBLE);
            else
                mLlProductNoData.setVisibility(View.GONE);
        }
    }

}
