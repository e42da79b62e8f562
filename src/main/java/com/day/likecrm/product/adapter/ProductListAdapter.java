/*
 * Shows Product entries in a list view with name, amount and unit, greying every product whose
 * status is not 1. When selection is enabled, taps on the checkbox or on the row toggle each
 * product's selected flag. The caller reads the flags back from the list returned by
 * getProductList.
 */
package com.day.likecrm.product.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.product.entity.Product;
import com.day.likecrm.util.LikeUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends BaseAdapter {

    /**
     * Starts as an empty list so getCount works before setProductList; the setter replaces it
     * without copying.
     */
    private List<Product> productList;
    private Context context;
    /**
     * When false the checkbox is hidden and that bind attaches no selection listeners.
     */
    boolean canSelected;
    public void setCanSelected(boolean canSelected) {
        this.canSelected = canSelected;
    }


    public List<Product> getProductList() {
        return productList;
    }

    public void setProductList(List<Product> productList) {
        this.productList = productList;
    }

    public ProductListAdapter(Context context) {
        this.context = context;
        productList = new ArrayList<Product>();
    }

    @Override
    public int getCount() {
        return productList.size();
    }

    @Override
    public Product getItem(int position) {
        return productList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Views are inflated once and reused through the tagged holder; later binds only refill
        // them.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.product_list_item, null);
            vh.productName = (TextView) convertView.findViewById(R.id.tv_product_name);
            vh.productValue = (TextView) convertView.findViewById(R.id.tv_value);
            vh.productUnit = (TextView) convertView.findViewById(R.id.tv_unit);
            vh.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            vh.linearRoot = (LinearLayout)convertView.findViewById(R.id.item_product_rootview);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final ViewHolder viewHolder =vh;
        Product product = productList.get(position);
        // Status 1 gets its own colour for each of the three texts; any other status shows all
        // three in one grey.
        if (product.getStatus() == 1) {
            viewHolder.productName.setTextColor(Color.parseColor("#373737"));
            viewHolder.productValue.setTextColor(Color.parseColor("#FE852D"));
            viewHolder.productUnit.setTextColor(Color.parseColor("#FE852D"));
        } else {
            viewHolder.productName.setTextColor(Color.parseColor("#999999"));
            viewHolder.productValue.setTextColor(Color.parseColor("#999999"));
            viewHolder.productUnit.setTextColor(Color.parseColor("#999999"));
        }
        viewHolder.productName.setText(product.getName());
        // The amount is split by LikeUtils.convertToArray: the first element is shown as the
        // value, and the second is joined with "/" and the product unit.
        String[] money = LikeUtils.convertToArray(product.getAmount());
        viewHolder.productValue.setText(money[0]);
        viewHolder.productUnit.setText(money[1] + "/" + product.getUnit());
        if (canSelected) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            // A checkbox flips its own tick on click, so only the model flag is flipped here; the
            // row click below flips both.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (productList.get(position).isSelected()) {
                        productList.get(position).setSelected(false);
                    } else {
                        productList.get(position).setSelected(true);
                    }
                }
            });
            viewHolder.linearRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (productList.get(position).isSelected()) {
                        productList.get(position).setSelected(false);
                        viewHolder.checkBox.setChecked(false);
                    } else {
                        productList.get(position).setSelected(true);
                        viewHolder.checkBox.setChecked(true);
                    }
                }
            });

            // setChecked does not fire click listeners, so restoring the tick from the model does
            // not toggle the flag again.
            viewHolder.checkBox.setChecked(product.isSelected());

        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class ViewHolder {
        CheckBox checkBox;
        TextView productName;
        TextView productValue;
        TextView productUnit;
        LinearLayout linearRoot;
    }
}
