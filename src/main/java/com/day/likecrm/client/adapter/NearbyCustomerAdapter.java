/*
 * Lists nearby customers in a RecyclerView and acts as a picker. Tapping a row packs that customer
 * into a SaleClient, returns it under the key "sale" with RESULT_OK and finishes the hosting
 * activity. The constructor casts the context to Activity, so the adapter must be built from one.
 * Type 1 hides the distance, and other types show it converted to meters. setValue replaces the
 * list and addValue appends, and both redraw.
 */
package com.day.likecrm.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.client.bean.CustomList;
import com.day.likecrm.common.entity.SaleClient;

import java.util.List;

public class NearbyCustomerAdapter extends RecyclerView.Adapter<NearbyCustomerAdapter.ViewHodler> {

    private Context context;
    private List<CustomList> salelist;
    private Activity activity;
    private int type = 0;// 1 时不显示距离

    public NearbyCustomerAdapter(Context context, int type) {
        this.activity = (Activity) context;
        this.context = context;
        this.type = type;
    }

    public void setValue(List<CustomList> salelist) {
        this.salelist = salelist;
        notifyDataSetChanged();
    }

    public void addValue(List<CustomList> salelist) {
        if (salelist!=null) {
            // Appends to the list given to setValue, so setValue must run first with a list that
            // accepts additions; a null page is ignored.
            this.salelist.addAll(salelist);
            notifyDataSetChanged();
        }

    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_nearby_customer,null);
        ViewHodler viewHodler = new ViewHodler(view);
        return viewHodler;
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, int position) {
        final CustomList bean = salelist.get(position);
        // Visibility is set in both branches because a recycled row may carry the other state.
        if (type == 1) {
            holder.mTvDistance.setVisibility(View.GONE);
            holder.mTvDistanceUnit.setVisibility(View.GONE);
        } else {
            holder.mTvDistance.setVisibility(View.VISIBLE);
            holder.mTvDistanceUnit.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.getCustomDistance())){
                // The distance is taken as kilometers and truncated to whole meters, e.g. "1.2345"
                // gives 1234.5 and shows 1234; text that is not a number throws
                // NumberFormatException.
                double  i = Double.valueOf(bean.getCustomDistance())*1000;//单位转化成米
                holder.mTvDistance.setText(""+(int)i);
            }else {
                // A missing distance is shown as 0.
                holder.mTvDistance.setText("0");
            }
        }
        if (!TextUtils.isEmpty(bean.getCustomAddress())) {
            holder.mTvAddress.setText(bean.getCustomAddress());
        } else {
            holder.mTvAddress.setText("暂无地址");
        }

        // shortName must not be null, since trim is called on it; the row drops surrounding spaces
        // while the returned SaleClient keeps the untrimmed name.
        holder.mTvName.setText(bean.getShortName().trim());

        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 把选中的客户返回给调用方
                Intent intent = new Intent();
                SaleClient saleClient = new SaleClient();
                saleClient.setClientName(bean.getShortName());
                saleClient.setClientId(Long.valueOf(bean.getCustomId()));
                saleClient.setClientAddress(bean.getCustomAddress());
                saleClient.setLatitude(bean.getCustomLatitude());
                saleClient.setLongitude(bean.getCustomLongitude());
                intent.putExtra("sale", saleClient);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });


    }

    @Override
    public int getItemCount() {
        // No rows until setValue supplies a list.
        return salelist == null ? 0: salelist.size();
    }


    class ViewHodler extends RecyclerView.ViewHolder{
        private TextView mTvName;
        private  TextView mTvDistance;
        private  TextView mTvDistanceUnit;
        private TextView mTvAddress;
        private View layout_item;
        public ViewHodler(View itemView) {
            super(itemView);
            layout_item = itemView.findViewById(R.id.layout_item);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mTvDistance = (TextView) itemView.findViewById(R.id.tv_distance);
            mTvDistanceUnit = (TextView) itemView.findViewById(R.id.tv_distance_unit);
            mTvAddress = (TextView) itemView.findViewById(R.id.tv_address);
        }
    }



}
