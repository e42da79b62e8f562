/*
 * Renders a timeline of records with two row layouts: view type 1 for send entries and type 2 for
 * read entries, chosen through BaseMultiItemQuickAdapter from each ReadReturnBean's item type.
 * Read rows show the time, file name, read duration, city and device. Send rows nest a
 * ReadingItemAdapter that lists the sent files, then size a connector line to match that nested
 * list. In both kinds of row, line_one is visible only at layout position 0.
 */
package com.day.likecrm.sendData.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.day.likecrm.R;
import com.day.likecrm.analysis.utils.DensityUtils;
import com.day.likecrm.sendData.bean.ReadReturnBean;
import com.day.likecrm.spectaculars.utils.SimpleUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReadingRecordAdapter extends BaseMultiItemQuickAdapter<ReadReturnBean, BaseViewHolder> {

    public ReadingRecordAdapter(List<ReadReturnBean> data) {
        super(data);
        addItemType(2, R.layout.layout_reading_record_item_read);
        addItemType(1, R.layout.layout_reading_record_item_send);

    }

    @Override
    protected void convert(BaseViewHolder helper, ReadReturnBean item) {
        // A view type other than 1 or 2 binds nothing.
        switch (helper.getItemViewType()) {
            case 1:
                setSendData(helper, item);
                break;
            case 2:
                setReadData(helper, item);
                break;
        }
    }

    private void setReadData(BaseViewHolder helper, ReadReturnBean item) {
        View lineOne = helper.getView(R.id.line_one);
        if (helper.getLayoutPosition() == 0) {
            lineOne.setVisibility(View.VISIBLE);
        } else {
            lineOne.setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_time, item.updateDate);
        helper.setText(R.id.tv_data_name, item.fileName);
        // An empty readDepthStr is shown as a fixed zero-seconds text instead of a blank.
        if (TextUtils.isEmpty(item.readDepthStr)) {
            helper.setText(R.id.tv_read_time, "0秒");
        } else {
            helper.setText(R.id.tv_read_time, item.readDepthStr);
        }
        helper.setText(R.id.tv_read_where, item.ipCity);
        helper.setText(R.id.tv_device_name, item.device);
    }

    private void setSendData(BaseViewHolder helper, ReadReturnBean item) {
        View lineView = helper.getView(R.id.need_change_line);
        View lineOne = helper.getView(R.id.line_one);
        if (helper.getLayoutPosition() == 0) {
            lineOne.setVisibility(View.VISIBLE);
        } else {
            lineOne.setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_time, item.updateDate);
        helper.setText(R.id.tv_type_description_send, item.activityContent);
        RecyclerView sendRecyclerView = helper.getView(R.id.send_recycler_view);
        // A new layout manager and adapter are made on every bind, so a recycled row does not keep
        // the files of its previous item.
        sendRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ReadingItemAdapter itemAdapter = new ReadingItemAdapter();
        sendRecyclerView.setAdapter(itemAdapter);
        // fileListStr holds the file names joined by "<br/>", so "a.pdf<br/>b.doc" becomes two
        // rows. The array is copied into an ArrayList because Arrays.asList gives a fixed-size
        // list.
        String[] files = item.fileListStr.split("<br/>");
        List<String> list = new ArrayList<>(Arrays.asList(files));
        itemAdapter.setNewData(list);
        // Called after setNewData, so the nested list already holds this item's rows when its
        // height is read.
        setLineHeightSend(sendRecyclerView, lineView);

    }

    private void setLineHeightRead(LinearLayout layout, View lineView) {
        int layoutHeight = SimpleUtils.getTargetHeight(layout);
        int topBottom = DensityUtils.dp2px(mContext, 12);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(1, layoutHeight + topBottom);
        layoutParams.setMargins(DensityUtils.dp2px(mContext, 16), 0, 0, 0);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.circle_layout);
        lineView.setLayoutParams(layoutParams);
    }

    private void setLineHeightSend(RecyclerView send_recycler_view, View lineView) {
        // The connector is 1px wide, sits 16dp from the left below circle_layout, and is as tall
        // as the nested list plus 70dp for the title. For example, a 120px list at 2x density
        // gives 120 + 140 = 260px.
        int layoutHeight = SimpleUtils.getTargetHeight(send_recycler_view);
        int titleHeight = DensityUtils.dp2px(mContext, 70);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(1, layoutHeight + titleHeight);
        layoutParams.setMargins(DensityUtils.dp2px(mContext, 16), 0, 0, 0);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.circle_layout);
        lineView.setLayoutParams(layoutParams);
    }

}
