/*
 * Binds one article-statistics row: the title, the read count with a unit suffix and the read
 * duration, which falls back to a fixed zero-seconds text when readDepthStr is empty.
 */
package com.day.likecrm.sendData.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.day.likecrm.R;
import com.day.likecrm.sendData.bean.StatisticsReturnBean;

public class DataStatisticAdapter extends BaseQuickAdapter<StatisticsReturnBean.ArticleList, BaseViewHolder> {

    public DataStatisticAdapter() {
        super(R.layout.layout_data_statistics_item);
    }


    @Override
    protected void convert(BaseViewHolder helper, StatisticsReturnBean.ArticleList item) {
        helper.setText(R.id.tv_data_name, item.title);
        helper.setText(R.id.tv_read_number, item.readCount + "次");
        if (TextUtils.isEmpty(item.readDepthStr)) {
            helper.setText(R.id.tv_read_times, "0秒");
        } else {
            helper.setText(R.id.tv_read_times, item.readDepthStr);
        }
        View bottomLine = helper.getView(R.id.bottom_line);
        View bottomLine1 = helper.getView(R.id.bottom_line1);
        // The last row shows bottom_line and hides bottom_line1, and every other row does the
        // reverse. Both are set on each bind because rows are recycled; with 5 items, only
        // position 4 takes the last-row line.
        if (this.getItemCount() - 1 == helper.getLayoutPosition()) {
            bottomLine1.setVisibility(View.GONE);
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            bottomLine1.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.GONE);
        }
    }
}
