/*
 * Lists customer-status entries in a ListView, one row per BillboardClient showing its count and
 * status name. setData swaps the list and refreshes, and rows are recycled through a holder kept
 * in the view's tag.
 */
package com.day.likecrm.spectaculars.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.spectaculars.bean.BillboardClient;

import java.util.ArrayList;
import java.util.List;

public class ClientAdapter extends BaseAdapter {

    /**
     * Starts empty; setData may replace it with null, which getCount reports as zero rows.
     */
    private List<BillboardClient> list = new ArrayList<>();
    private Context mContext;

    public ClientAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<BillboardClient> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the status id as the row id, so ids follow the data rather than the row's position.
        return list.get(position).customStatusId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHordler hordler;
        if (convertView == null) {
            hordler = new ViewHordler();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_client_item, null);
            hordler.tv_money = convertView.findViewById(R.id.tv_money);
            hordler.tv_stage = convertView.findViewById(R.id.tv_stage);
            convertView.setTag(hordler);
        } else {
            hordler = (ViewHordler) convertView.getTag();
        }
        // The count is turned into text by string concatenation, while the status name is set as
        // it is.
        hordler.tv_money.setText(list.get(position).customStatusNum + "");
        hordler.tv_stage.setText(list.get(position).customStatusName);
        return convertView;
    }

    private class ViewHordler {
        TextView tv_money, tv_stage;
    }
}
