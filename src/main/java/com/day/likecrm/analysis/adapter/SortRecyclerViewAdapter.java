/*
 * Binds each ProductSortEntity's product line name to a checkbox in a BaseQuickAdapter list.
 */
package com.day.likecrm.analysis.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.day.likecrm.R;
import com.day.likecrm.analysis.entity.ProductSortEntity;

import java.util.List;

public class SortRecyclerViewAdapter extends BaseQuickAdapter<ProductSortEntity, BaseViewHolder> {
    public SortRecyclerViewAdapter(int layoutResId, List<ProductSortEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductSortEntity item) {
        // setText returns the holder, so the click registration chains onto the same call.
        helper.setText(R.id.checkbox, item.getProductLineName())
                .addOnClickListener(R.id.checkbox);//设置点击监听，如果省略此行则ItemChildClick监听无效
    }
}
