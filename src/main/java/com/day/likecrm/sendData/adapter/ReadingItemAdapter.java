/*
 * Fills tv_data_name of a single-row layout with each string; ReadingRecordAdapter feeds it the
 * file names split from a send record.
 */
package com.day.likecrm.sendData.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.day.likecrm.R;

public class ReadingItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ReadingItemAdapter() {
        super(R.layout.layout_item_in_send_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_data_name, item);
    }
}
