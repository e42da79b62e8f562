/*
 * Binds each Product of a BaseQuickAdapter list to product_list_item with its name, the amount
 * split by LikeUtils.convertToArray and the unit. The checkbox is always hidden, so these rows
 * cannot be picked.
 */
package com.day.likecrm.product;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.day.likecrm.R;
import com.day.likecrm.product.entity.Product;
import com.day.likecrm.util.LikeUtils;

/**
 * Rows of the paged product list: name, price and unit (the same row as the selectable list's).
 */
public class ProductListAdapter extends BaseQuickAdapter<Product, BaseViewHolder> {

    public ProductListAdapter() {
        super(R.layout.product_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Product item) {
        // money[0] goes alone into tv_value, and money[1] goes before "/" and the unit; the array
        // needs at least two entries.
        String[] money = LikeUtils.convertToArray(item.getAmount());
        helper.setText(R.id.tv_product_name, item.getName());
        helper.setText(R.id.tv_value, money[0]);
        helper.setText(R.id.tv_unit, money[1] + "/" + item.getUnit());
        helper.getView(R.id.checkbox).setVisibility(View.GONE);
    }
}
