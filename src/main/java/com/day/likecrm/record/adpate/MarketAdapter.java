/*
 * Fills a grid with MarketBean cells showing title and content, and makes each cell open a detail
 * screen. The screen depends on tab, which only setList sets: 0 opens AddActivity, 1 opens
 * VisitActivity and any other value opens PerformanceActivity. The cell's position goes along as
 * "index" with logType, logId, sumType and createDate. These values are read at click time, not
 * bind time, so a setter called after binding still affects the next click.
 */
package com.day.likecrm.record.adpate;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.record.activity.AddActivity;
import com.day.likecrm.record.activity.PerformanceActivity;
import com.day.likecrm.record.activity.VisitActivity;
import com.day.likecrm.record.entity.MarketBean;

import java.util.List;

/**
 * The statistics grid of a sales log: one cell a figure (title and value) of the selected tab,
 * 0 new items, 1 visits, 2 amounts. A click opens that tab's screen on the cell's page, for the
 * log's type, id, scope (sumType) and date.
 */
public class MarketAdapter extends BaseAdapter {
    private Context context;
    private List<MarketBean> list;
    /**
     * 0 until setList is first called, so a grid built by the constructor alone opens AddActivity.
     */
    private int tab;
    private String logType;
    private String logId;
    private String sumType;
    /**
     * Fixed at construction; unlike the other log values it has no setter.
     */
    private String createDate;

    public MarketAdapter(Context context, List<MarketBean> list, String logType, String logId,
                         String sumType, String createDate) {
        this.context = context;
        this.list = list;
        this.logType = logType;
        this.logId = logId;
        this.sumType = sumType;
        this.createDate = createDate;
    }

    /**
     * Swaps list and tab together and redraws, so cells then open the new tab's screen.
     */
    public void setList(List<MarketBean> list, int tab) {
        this.list = list;
        this.tab = tab;
        notifyDataSetChanged();
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setSumType(String sumType) {
        this.sumType = sumType;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return list == null ? 0 : list.size();
    }

    @Override
    public MarketBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_log_market, parent, false);
        }
        MarketBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(bean.content);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(bean.title);
        // The listener is replaced on every bind so that a recycled cell opens its current
        // position, not the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tab other than 0 or 1, such as 2, opens PerformanceActivity.
                Class<?> screen = tab == 0 ? AddActivity.class : tab == 1 ? VisitActivity.class : PerformanceActivity.class;
                Intent intent = new Intent(context, screen);
                // The third cell sends index 2.
                intent.putExtra("index", position);
                intent.putExtra("logType", logType);
                intent.putExtra("logId", logId);
                intent.putExtra("sumType", sumType);
                intent.putExtra("createDate", createDate);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
