/*
 * Lists customers from NoFollowCustomResp entries in a ListView, showing each row's name, update
 * date, employee name, formatted contract amount and status name. Rows are recycled through a
 * holder kept in the view's tag. Each bind attaches a click listener that opens
 * ClientDetailsActivity for that row's customer.
 */
package com.day.likecrm.spectaculars.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.client.activity.ClientDetailsActivity;
import com.day.likecrm.spectaculars.bean.NoFollowCustomResp;
import com.day.likecrm.util.LikeUtils;

import java.util.List;

public class ForgetClientAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Package-visible and may be null; getCount then reports zero rows.
     */
    List<NoFollowCustomResp> nfCustom;

    public ForgetClientAdapter(Context context, List<NoFollowCustomResp> nfCustom) {
        inflater = LayoutInflater.from(context);
        mContext = context;
        this.nfCustom = nfCustom;
    }

    //设置数据
    public void setData(List<NoFollowCustomResp> nfCustom) {
        // Only swaps the reference, with no notify call, so the shown rows change when the list
        // view next asks for views.
        this.nfCustom = nfCustom;
    }

    @Override
    public int getCount() {

        return nfCustom == null ? 0 : nfCustom.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HodlerView hodlerView = null;
        if (convertView == null) {
            hodlerView = new HodlerView();
            convertView = inflater.inflate(R.layout.clien_listview_item_new, null);
            hodlerView.clien_title = (TextView) convertView.findViewById(R.id.clien_list_tiltle); //客户名称
            hodlerView.clien_time = (TextView) convertView.findViewById(R.id.clien_list_time);//记录时间
            hodlerView.cusName = (TextView) convertView.findViewById(R.id.cusName); //跟进人
            hodlerView.transaction_num = (TextView) convertView.findViewById(R.id.transaction_num); //成交额
            hodlerView.transaction_opportunity = (TextView) convertView
                    .findViewById(R.id.transaction_opportunity); //成交机会

            convertView.setTag(hodlerView);
        } else {
            hodlerView = (HodlerView) convertView.getTag();
        }
        // Declared final so the click listener below can capture the bean bound to this row.
        final NoFollowCustomResp bean = nfCustom.get(position);
        hodlerView.clien_title.setText(bean.customName);
        hodlerView.clien_time.setText(bean.updateDate);
        hodlerView.cusName.setText(bean.empName);
        // The amount is parsed with Double.valueOf and formatted by LikeUtils.convert before the
        // label prefix is added.
        hodlerView.transaction_num.setText("成交额:" + LikeUtils.convert(Double.valueOf(bean.contractAmount)));
        hodlerView.transaction_opportunity.setText(bean.customStatusName);

        // A new listener replaces the old one on every bind, so a recycled row always opens the
        // customer it currently shows, not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ClientDetailsActivity.class);
                // The id is passed as a string extra under the key customId.
                intent.putExtra("customId", "" + bean.customId);
                mContext.startActivity(intent);

            }
        });

        return convertView;
    }

    class HodlerView {
        TextView clien_title;
        TextView clien_time;
        TextView cusName;
        TextView transaction_num;
        TextView transaction_opportunity;
    }


}
