/*
 * Loads the catalogue a page at a time into a pull-to-refresh list, then lets the user either open
 * and add products or pick products and pass them on, as the launch extras decide. getData sets
 * pageIndex to 0 and reloads the first page, while the list's load-more callback calls
 * getProductList directly to append the next page. Both paths share pageIndex, and only a
 * successful reply advances it. Products whose ids are in oppSelectedIdList come back checked on
 * every loaded page, and confirm leaves them out. The screen is on EventBus from onCreate to
 * onDestroy, so a RefreshProductListEvent posted in that time reloads the first page.
 */
package com.day.likecrm.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.PullToRefreshListView;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.product.adapter.ProductListAdapter;
import com.day.likecrm.product.api.ProductApi;
import com.day.likecrm.product.entity.Product;
import com.day.likecrm.product.entity.ProductListBean;
import com.day.likecrm.product.event.RefreshProductListEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 产品列表: the product catalogue, page by page. Opened plain it manages the products (add, open a
 * product's detail); opened with "canSelected" it picks products for an opportunity or a
 * quotation ("flagAddProduct" 100/101 go on to SelectProductActivity with the picks, 102 hands them
 * back to it); the ids in "oppSelectedIdList" are shown as picked already and not handed on again.
 */
public class ProductListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for SelectProductActivity; onActivityResult reacts only to results carrying it.
     */
    private static final int REQUEST_SELECT = 1002;

    private Context mContext;
    private PullToRefreshListView mListView;
    private ProductListAdapter mAdapter;
    private LinearLayout mNoData;
    /**
     * True from the "canSelected" extra switches the whole screen to picking: the adapter shows
     * checkboxes, the confirm button replaces add, rows open no detail, and only status 1 is
     * requested.
     */
    private boolean canSelected;
    /**
     * Not read here except to be passed on unchanged to SelectProductActivity.
     */
    private String id;
    /**
     * 0 when the extra is absent; confirm treats 102 as "return to caller" and every other value
     * as "go on to SelectProductActivity".
     */
    private int flagAddProduct;
    /**
     * Never null after onCreate; both onResponse and confirm call contains on it.
     */
    private List<String> oppSelectedIdList;
    /** Number of pages loaded; 0 makes the next reply replace the list. */
    private int pageIndex = 0;
    /**
     * Rows asked for per request, sent as text together with the page number.
     */
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        mContext = this;
        canSelected = getIntent().getBooleanExtra("canSelected", false);
        id = getIntent().getStringExtra("id");
        flagAddProduct = getIntent().getIntExtra("flagAddProduct", 0);
        Serializable o = getIntent().getSerializableExtra("oppSelectedIdList");
        // A missing extra becomes an empty list so no later null check is needed; the cast is
        // unchecked and expects a List of String ids.
        oppSelectedIdList = o != null ? (List<String>) o : new ArrayList<String>();
        initView();
        // From here on, a posted RefreshProductListEvent calls getData.
        EventBus.getDefault().register(this);
        getData();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in onCreate; without it EventBus would keep this destroyed
        // activity as a subscriber and go on calling it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        ((TextView) findViewById(R.id.top_title)).setText(canSelected ? "选择产品" : "产品");
        mNoData = (LinearLayout) findViewById(R.id.ll_product_noData);
        mListView = (PullToRefreshListView) findViewById(R.id.product_listView);
        mAdapter = new ProductListAdapter(mContext);
        mAdapter.setCanSelected(canSelected);
        mListView.setAdapter(mAdapter);
        // Load-more stays off until the first reply says whether more records exist.
        mListView.onMoreComplete(false);
        mListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down starts again from the first page.
                getData();
            }
        });
        mListView.setMoreListner(new PullToRefreshListView.OnMoreCallBack() {
            @Override
            public void onMore() {
                // Fetches page pageIndex + 1 without resetting pageIndex, so onResponse appends
                // the reply.
                getProductList();
            }
        });
        if (!canSelected) {
            // The list's header row is position 0, so row 1 is the first product.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                    // With 3 products the rows with items are positions 1 to 3; position 0 (the
                    // header) and anything above 3 have no product and are ignored.
                    if (position < 1 || position > mAdapter.getCount()) {
                        return;
                    }
                    Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                    // Minus one undoes the header offset: position 1 is item 0.
                    intent.putExtra("productId", mAdapter.getItem(position - 1).getId());
                    startActivity(intent);
                }
            });
        }
        View add = findViewById(R.id.top_btn1);
        add.setOnClickListener(this);
        // Add appears only in managing mode and confirm only in picking mode; onClick serves both.
        add.setVisibility(canSelected ? View.GONE : View.VISIBLE);
        View confirm = findViewById(R.id.tv_comfirm);
        confirm.setOnClickListener(this);
        confirm.setVisibility(canSelected ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btn1:
                startActivity(new Intent(mContext, AddProductActivity.class));
                break;
            case R.id.tv_comfirm:
                confirm();
                break;
        }
    }

    /** Hands on the products picked here that were not picked before. */
    private void confirm() {
        ArrayList<Product> picked = new ArrayList<>();
        for (Product product : mAdapter.getProductList()) {
            // onResponse checks products that are already in oppSelectedIdList, so this id test
            // stops them going out twice: with ids {A} and A and B checked, only B is picked.
            if (product.isSelected() && !oppSelectedIdList.contains(product.getId())) {
                picked.add(product);
            }
        }
        // If no new product is checked, the screen stays open and shows a hint.
        if (picked.isEmpty()) {
            ToastUtil.showToast(mContext, "请选择产品");
            return;
        }
        // 102 returns the picks to the starting activity as the "data" extra and closes this
        // screen.
        if (flagAddProduct == 102) {
            Intent data = new Intent();
            data.putExtra("data", picked);
            setResult(RESULT_OK, data);
            finish();
        } else {
            // Every other flag passes the picks, the flag, the id and the existing ids to
            // SelectProductActivity; its result decides in onActivityResult whether this screen
            // closes.
            Intent intent = new Intent(mContext, SelectProductActivity.class);
            intent.putExtra("data", picked);
            intent.putExtra("flagAddProduct", flagAddProduct);
            intent.putExtra("id", id);
            intent.putExtra("oppSelectedIdList", (Serializable) oppSelectedIdList);
            startActivityForResult(intent, REQUEST_SELECT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SelectProductActivity closes with 101 once the products are saved, or RESULT_OK once
        // they went back to the quotation: the pick is done.
        if (requestCode == REQUEST_SELECT && (resultCode == 101 || resultCode == RESULT_OK)) {
            // Any other result, such as backing out, leaves the list open with its checks.
            finish();
        }
    }

    @Subscribe
    public void onRefreshProductListEvent(RefreshProductListEvent event) {
        // The reply replaces the whole list, because getData sets pageIndex back to 0.
        getData();
    }

    private void getData() {
        // When offline, only a toast appears; pageIndex and the rows shown stay as they are.
        if (!NetWorkAvailable.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before the request so that onResponse replaces rather than appends.
        pageIndex = 0;
        showLoading();
        getProductList();
    }

    /** Picking lists the enabled products only (status 1); managing lists them all (0). */
    private void getProductList() {
        // Page numbers sent start at 1: with pageIndex 0 it asks for "1", and after one good reply
        // it asks for "2".
        ProductApi.getProductList("", "DESC", "" + (pageIndex + 1), "" + pageSize, canSelected ? 1 : 0)
                .execute(mContext, new GenericsCallback<ProductListBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // A failure leaves pageIndex unchanged, so the next load-more asks for the
                        // same page again.
                        cancelLoading();
                        mListView.onRefreshComplete();
                        Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(ProductListBean response, int i) {
                        cancelLoading();
                        mListView.onRefreshComplete();
                        // A non-zero returnCode shows returnMessage and leaves the list and
                        // pageIndex as they were.
                        if (response.getReturnCode() != 0) {
                            ToastUtil.showToast(mContext, response.getReturnMessage());
                            return;
                        }
                        // A null returnData is handled as an empty page.
                        List<Product> list = response.getReturnData() != null ? response.getReturnData() : new ArrayList<Product>();
                        for (Product product : list) {
                            // Sets every row explicitly: ids already in oppSelectedIdList are
                            // checked, and all others are unchecked.
                            product.setSelected(oppSelectedIdList.contains(product.getId()));
                        }
                        // pageIndex 0 (first load or refresh) swaps in the new list; later pages
                        // are appended to the list the adapter already holds.
                        if (pageIndex == 0) {
                            mAdapter.setProductList(list);
                        } else {
                            mAdapter.getProductList().addAll(list);
                        }
                        // Advanced only here, after a good reply.
                        pageIndex++;
                        // Load-more stays on while fewer rows are shown than totalRecords: 20 of
                        // 23 keeps it on, 23 of 23 turns it off.
                        mListView.onMoreComplete(mAdapter.getCount() < response.getTotalRecords());
                        mAdapter.notifyDataSetChanged();
                        // The empty view shows only when no row is loaded at all.
                        mNoData.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
    }
}
