/*
 * Lists product lines, each with a title and a three-column grid of product checkboxes built by a
 * nested ProductItemRecyclerViewAdapter. This adapter registers itself as the child-click listener
 * of every nested adapter, so all grids feed one shared selectProductList capped at three
 * products. convert builds a new nested adapter on every bind and keeps only the latest one in
 * itemAdapter.
 */
package com.day.likecrm.analysis.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.day.likecrm.R;
import com.day.likecrm.analysis.entity.ProductSortEntity;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.product.entity.Product;

import java.util.ArrayList;
import java.util.List;

public class ProductRecyclerViewAdapter extends BaseQuickAdapter<ProductSortEntity,BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {

    private ProductItemRecyclerViewAdapter itemAdapter;

    /**
     * Holds the selected products across all product lines; getSelectProductList hands out this
     * same list.
     */
    private ArrayList<Product> selectProductList =new ArrayList<>();

    private boolean isExpand=false;

    public ProductRecyclerViewAdapter(int layoutResId) {
        super(layoutResId);
    }

    public ProductRecyclerViewAdapter(int layoutResId, List<ProductSortEntity> data) {
        super(layoutResId, data);
    }
    public  ArrayList<Product> getSelectProductList() {
        return selectProductList;

    }
    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductSortEntity item) {
        String name = item.getProductLineName();
        helper.setText(R.id.tv_name, name);
        helper.setNestView(R.id.item_click);
        helper.setNestView(R.id.iv_more)
                .addOnClickListener(R.id.iv_more);
        ImageView imageView = helper.getView(R.id.iv_more);
        // The more icon is hidden on every bind.
        imageView.setVisibility(View.GONE);

        TextView noData =helper.getView(R.id.tv_noData);
        RecyclerView recyclerView = helper.getView(R.id.item_recycler_view);


        //空数据需要单独处理
        if (item.getProductList() != null && 0 == item.getProductList().size()){
            noData.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        recyclerView.setLayoutManager(new GridLayoutManager(helper.getConvertView().getContext(), 3));
        recyclerView.setHasFixedSize(true);
        itemAdapter = new ProductItemRecyclerViewAdapter(R.layout.trend_product_adapter_item_item);
        itemAdapter.setNewData(item.getProductList());
        itemAdapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(itemAdapter);
    }

    /**
     * Returns the nested adapter from the most recent convert call, which may belong to any row.
     */
    public ProductItemRecyclerViewAdapter getItemAdapter() {
        return itemAdapter;
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The checkbox has already toggled when this runs, and checking a product already in the
        // list does nothing. At three selections a new check is undone and the limit toast shown,
        // so a fourth box ticks and at once unticks, while unchecking still removes the product.
        if (((CheckBox)(view)).isChecked() && selectProductList.contains(adapter.getItem(position))){
            return;
        }
        if (selectProductList.size()>=3){
            if (((CheckBox)(view)).isChecked()){
                ((CheckBox)(view)).setChecked(false);
                ToastUtil.showToast(mContext,"最多选择3个");
            }else {
                selectProductList.remove((Product)adapter.getItem(position));
            }
        }else {
            if (((CheckBox)(view)).isChecked()){
                selectProductList.add((Product)adapter.getItem(position));
            }else {
                selectProductList.remove((Product)adapter.getItem(position));
            }
        }
    }



}
