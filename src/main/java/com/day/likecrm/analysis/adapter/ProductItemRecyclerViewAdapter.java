/*
 * Shows each product as a checkbox labelled with its name and reports checkbox taps as item-child
 * clicks, which ProductRecyclerViewAdapter listens for to track the selection.
 */
package com.day.likecrm.analysis.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.day.likecrm.R;
import com.day.likecrm.product.entity.Product;

import java.util.List;

public class ProductItemRecyclerViewAdapter extends BaseQuickAdapter<Product, BaseViewHolder> {
    public ProductItemRecyclerViewAdapter(int layoutResId, List<Product> data) {
        super(layoutResId, data);
    }

    public ProductItemRecyclerViewAdapter(int layoutResId) {
        super(layoutResId);
    }
    @Override
    protected void convert(BaseViewHolder helper, Product item) {
        String name = item.getName();
        // addOnClickListener routes taps on the checkbox to the adapter's
        // OnItemChildClickListener.
        helper.setText(R.id.checkbox, name)
                .addOnClickListener(R.id.checkbox);
    }
}
