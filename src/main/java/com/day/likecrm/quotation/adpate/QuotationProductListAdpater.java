/*
 * Read-only list adapter that shows each SaleProduct of a quotation as name, list price, discount,
 * selling price, quantity with unit, subtotal and remark. Rows are reused through a ViewHolder
 * kept in the view tag. setProductList keeps the caller's list without copying, so the caller must
 * notify the adapter after changing it.
 */
package com.day.likecrm.quotation.adpate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.product.entity.SaleProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 报价单产品销售项listview的适配器
 */
public class QuotationProductListAdpater extends BaseAdapter {

    private List<SaleProduct> productList;
    private Context context;

    public QuotationProductListAdpater(Context context) {
        this.context = context;
        productList = new ArrayList<SaleProduct>();
    }

    public void setProductList(List<SaleProduct> productList) {
        this.productList = productList;
    }

    @Override
    public int getCount() {
        return productList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position, and getItemId returns 0; row data is read only inside
        // getView.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.quotation_product_list_item, null);
            viewHolder.nameTV = (TextView) convertView.findViewById(R.id.quotation_product_item_nameTV);
            viewHolder.univalentTV = (TextView) convertView.findViewById(R.id.quotation_product_item_univalentTV);
            viewHolder.discountTV = (TextView) convertView.findViewById(R.id.quotation_product_item_discountTV);
            viewHolder.sellTV = (TextView) convertView.findViewById(R.id.quotation_product_item_sellTV);
            viewHolder.countTV = (TextView) convertView.findViewById(R.id.quotation_product_item_countTV);
            viewHolder.totalTV = (TextView) convertView.findViewById(R.id.quotation_product_item_totalTV);
            viewHolder.remarkTV = (TextView) convertView.findViewById(R.id.quotation_product_item_remarkTV);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SaleProduct product = productList.get(i);
        viewHolder.nameTV.setText(product.getProductName());
        // Prices get the 元 suffix and the discount the 折 suffix, appended to the values as the
        // getters return them.
        viewHolder.univalentTV.setText(product.getProductAmount() + "元");
        viewHolder.discountTV.setText(product.getDiscount() + "折");
        viewHolder.sellTV.setText(product.getSalesAmount() + "元");
        // Quantity and unit are joined with no separator.
        viewHolder.countTV.setText(product.getQuantity() + product.getProductUnit());
        // Only the subtotal goes through StringUtil.double2String before its suffix; the other
        // amounts are shown as returned.
        viewHolder.totalTV.setText(StringUtil.double2String(product.getSubTotal()) + "元");
        viewHolder.remarkTV.setText(product.getRemark());
        return convertView;
    }

    private static class ViewHolder {
        private TextView nameTV, univalentTV, discountTV, sellTV, totalTV, countTV, remarkTV;
    }
}
