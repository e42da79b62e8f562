/*
 * Hands QueryBean items and a row layout id to BaseQuickAdapter, which inflates each row and calls
 * convert to fill it.
 */
package com.day.likecrm.client.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.day.likecrm.spectaculars.bean.QueryBean;

public class RecordClientAdapter extends BaseQuickAdapter<QueryBean,BaseViewHolder> {




    /**
     * layoutResId is the row layout BaseQuickAdapter inflates for every item.
     */
    public RecordClientAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, QueryBean item) {

    }
}
