/*
 * ListView adapter for the billboard's sales-stage rows. Each BillboardOpp becomes one item
 * showing the stage name, the opportunity count, and the sale amount split by
 * LikeUtils.convertUnit into a number and a unit label. setData replaces the backing list and
 * notifies the view. getView recycles rows through a holder stored as the view tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.day.likecrm.spectaculars.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.spectaculars.bean.BillboardOpp;
import com.day.likecrm.util.LikeUtils;
import com.day.likecrm.util.MoneyBean;

import java.util.ArrayList;
import java.util.List;

public class SpectacularsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty so getCount returns 0 before setData is called.
     */
    private List<BillboardOpp> list = new ArrayList<BillboardOpp>();

    public SpectacularsAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Keeps the caller's list by reference. A null list makes getCount report 0.
     */
    public void setData(List<BillboardOpp> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // A null or empty list both give a count of 0.
        return (list != null && list.size() > 0) ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the stage value rather than the position, so two rows with the same
        // stage get the same id.
        return (long) list.get(position).saleStage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHordler hordler;
        // A fresh row inflates the layout and caches its four TextViews in the holder. A recycled
        // row just reads the holder back from its tag.
        if (convertView == null) {
            hordler = new ViewHordler();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_spectaculars_item, null);
            hordler.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            hordler.tv_opportunity_num = (TextView) convertView.findViewById(R.id.tv_opportunity_num);
            hordler.tv_stage = (TextView) convertView.findViewById(R.id.tv_stage);
            hordler.tv_money_unit = (TextView) convertView.findViewById(R.id.tv_money_unit);
            convertView.setTag(hordler);
        } else {
            hordler = (ViewHordler) convertView.getTag();
        }
        // convertUnit turns the raw amount into a scaled figure plus its unit label, and each goes
        // into a separate TextView.
        MoneyBean bean = LikeUtils.convertUnit(list.get(position).saleAmount.doubleValue());
        hordler.tv_money.setText(bean.getMoney() + "");
        hordler.tv_opportunity_num.setText(list.get(position).oppNum + "");
        hordler.tv_money_unit.setText(bean.getUnit());
        hordler.tv_stage.setText(list.get(position).stageName);
        return convertView;
    }

    /**
     * Holds one inflated row's TextViews so that rebinding skips the view lookups.
     */
    private class ViewHordler {
        TextView tv_money;
        TextView tv_opportunity_num;
        TextView tv_stage;
        TextView tv_money_unit;
    }
}
