/*
 * Shows a list of product sales rows, each with a name, a sale number, a customer count with the 个
 * unit and a formatted sale amount. The list starts empty and is replaced whole through
 * setProductList. getCount, getItem and getView all read whichever list is current, and getView
 * reuses rows through the ViewHolder tag.
 */
package com.day.likecrm.analysis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.analysis.entity.ProductDetailEntity;
import com.day.likecrm.util.LikeUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailAdapter extends BaseAdapter {
    private List<ProductDetailEntity> productList;
    private Context context;

    public ProductDetailAdapter(Context context) {
        this.context = context;
        this.productList =new ArrayList<>();
    }

    /**
     * Returns the adapter's own list, so changes made through it are what getView shows.
     */
    public List<ProductDetailEntity> getProductList() {
        return productList;
    }

    /**
     * Replaces the list reference without notifying the list view, so a redraw needs
     * notifyDataSetChanged afterwards.
     */
    public void setProductList(List<ProductDetailEntity> productList) {
        this.productList = productList;
    }

    @Override
    public int getCount() {
        return productList.size();
    }

    @Override
    public ProductDetailEntity getItem(int position) {
        return productList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.product_report_detail_list_item,null);
            viewHolder.name=(TextView)convertView.findViewById(R.id.tv_product_name);
            viewHolder.saleNum=(TextView)convertView.findViewById(R.id.tv_sale_number);
            viewHolder.customNum=(TextView)convertView.findViewById(R.id.transaction_num);
            viewHolder.saleMoney=(TextView)convertView.findViewById(R.id.tv_sale_money);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        ProductDetailEntity item =productList.get(position);
        viewHolder.name.setText(item.getName());
        viewHolder.saleNum.setText(item.getSaleNum());
        viewHolder.customNum.setText(item.getCustomNum()+"个");
        // The amount goes through Double.valueOf before LikeUtils.convert turns it into display
        // text.
        viewHolder.saleMoney.setText(LikeUtils.convert(Double.valueOf(item.getSaleAmount())));
        return convertView;
    }

    /**
     * Static, so the holders keep no reference to the adapter.
     */
    private static class ViewHolder {
        TextView name;
        TextView saleNum;
        TextView customNum;
        TextView saleMoney;
    }
}
