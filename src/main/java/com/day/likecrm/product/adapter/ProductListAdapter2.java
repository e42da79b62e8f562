/*
 * Shows SaleProduct rows in the product_list_item layout through a plain BaseAdapter: the name
 * followed by "x" and the quantity, and the sales amount split by LikeUtils.convertToArray into
 * value and unit text. The checkbox shows only after setCanSelected(true). The list is created
 * once and never replaced, so callers change it through getProductList and then call
 * notifyDataSetChanged.
 */
package com.day.likecrm.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.product.entity.SaleProduct;
import com.day.likecrm.util.LikeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of an opportunity: name, sale price per unit and quantity, in the same row as
 * {@link ProductListAdapter}'s. The list is kept and filled in place by its callers.
 */
public class ProductListAdapter2 extends BaseAdapter {

    /**
     * Starts empty and is never null, so getCount is 0 before callers add lines.
     */
    private List<SaleProduct> productList = new ArrayList<SaleProduct>();
    private Context context;
    private boolean canSelected;

    public ProductListAdapter2(Context context) {
        this.context = context;
    }

    /**
     * Affects rows bound after the call; rows already on screen change only after
     * notifyDataSetChanged.
     */
    public void setCanSelected(boolean canSelected) {
        this.canSelected = canSelected;
    }

    public List<SaleProduct> getProductList() {
        return productList;
    }

    @Override
    public int getCount() {
        return productList.size();
    }

    @Override
    public SaleProduct getItem(int position) {
        return productList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay with a line when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is; every view below is set again, checkbox
            // visibility included, so no old line's state remains.
            convertView = LayoutInflater.from(context).inflate(R.layout.product_list_item, parent, false);
        }
        SaleProduct product = productList.get(position);
        // The first part goes to tv_value; the second goes before "/" and productUnit in tv_unit.
        String[] money = LikeUtils.convertToArray(product.getSalesAmount());
        ((TextView) convertView.findViewById(R.id.tv_product_name)).setText(product.getProductName() + " x" + product.getQuantity());
        ((TextView) convertView.findViewById(R.id.tv_value)).setText(money[0]);
        ((TextView) convertView.findViewById(R.id.tv_unit)).setText(money[1] + "/" + product.getProductUnit());
        ((CheckBox) convertView.findViewById(R.id.checkbox)).setVisibility(canSelected ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
