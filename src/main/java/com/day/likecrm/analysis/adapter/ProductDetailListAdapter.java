/*
 * Binds the same product sales fields as ProductDetailAdapter, but for a RecyclerView through
 * BaseQuickAdapter, which calls convert for each item with a reused holder.
 */
package com.day.likecrm.analysis.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.day.likecrm.R;
import com.day.likecrm.analysis.entity.ProductDetailEntity;
import com.day.likecrm.util.LikeUtils;

import java.util.List;

public class ProductDetailListAdapter extends BaseQuickAdapter<ProductDetailEntity,BaseViewHolder> {
    public ProductDetailListAdapter(int layoutResId, List<ProductDetailEntity> data) {
        super(layoutResId, data);
    }
    public ProductDetailListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductDetailEntity item) {
        helper.setText(R.id.tv_product_name,item.getName());
        helper.setText(R.id.tv_sale_number,item.getSaleNum());
        // The customer count gets the 个 unit appended, and the sale amount is made a Double and
        // formatted by LikeUtils.convert.
        helper.setText(R.id.transaction_num,item.getCustomNum()+"个");
        helper.setText(R.id.tv_sale_money,LikeUtils.convert(Double.valueOf(item.getSaleAmount())));
    }
}
