/*
 * Shows organizations as rows with their short name, a headcount, and an icon whose image depends
 * on the row's isShow flag. The list comes in through the constructor or setList, which swaps the
 * reference and redraws every row. A callback registered through setListent gets the tapped
 * organization's id, short name and uuid, and taps are ignored while none is set.
 */
package com.day.likecrm.address.book.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.address.book.entity.OrgsEmpBean;

import java.util.List;

public class ArsDepartmenAdapter extends RecyclerView.Adapter<ArsDepartmenAdapter.ArsViewHolder> {

    private Context context;
    private List<OrgsEmpBean.ReturnDataBean.OrgsBean> list;
    private ArsClick listener;
    private int type;

    public ArsDepartmenAdapter(Context context, List<OrgsEmpBean.ReturnDataBean.OrgsBean> list, int type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }

    public void setList(List<OrgsEmpBean.ReturnDataBean.OrgsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setListent(ArsClick listener) {
        this.listener = listener;
    }

    public interface ArsClick {
        /**
         * The uuid arrives as text, made by string concatenation of the bean's value.
         */
        void OnClick(long orgid, String orgname, String uuid);
    }

    @Override
    public ArsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_ars_department, parent, false);
        return new ArsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ArsViewHolder holder, int position) {
        final OrgsEmpBean.ReturnDataBean.OrgsBean bean = list.get(position);
        holder.tv_name.setText(bean.getOrgShortName());
        // The count is concatenated with a suffix character, so 12 people show as "12人".
        holder.tv_total_penson.setText(bean.getPersonNum() + "人");
        // Both branches set an image, so a recycled row never keeps the icon of the organization
        // it showed before.
        if (bean.isShow()) {
            holder.im_icon_record.setImageResource(R.drawable.client_content_icon_pop_nor);
        } else {
            holder.im_icon_record.setImageResource(R.drawable.client_content_icon_link_nor);
        }
        // The listener field is read at tap time, so setListent can be called after the rows are
        // bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnClick(bean.getOrgId(), bean.getOrgShortName(), bean.getUuid() + "");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows, so the adapter can be attached before data is
        // loaded.
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    class ArsViewHolder extends RecyclerView.ViewHolder {

        /**
         * These views are looked up once per holder, and onBindViewHolder only fills them for each
         * row.
         */
        private TextView tv_name;
        private TextView tv_total_penson;
        private ImageView im_icon_record;

        public ArsViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_total_penson = (TextView) itemView.findViewById(R.id.tv_total_penson);
            im_icon_record = (ImageView) itemView.findViewById(R.id.im_icon_record);
        }

    }
}
