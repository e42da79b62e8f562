/*
 * Shows a list of organizations, one row each with its short name, and reports the tapped
 * organization to a callback supplied by the caller. The caller passes the list in the constructor
 * or through setList, which swaps the reference and redraws every row. The callback is registered
 * with setListent, and taps do nothing until one is set.
 */
package com.day.likecrm.address.book.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.address.book.entity.OrgsEmpBean;

import java.util.ArrayList;
import java.util.List;

public class ArsCompanyAdapter extends RecyclerView.Adapter<ArsCompanyAdapter.ArsViewHolder> {

    private Context context;
    private List<OrgsEmpBean.ReturnDataBean.OrgsBean> list;
    private ArsClick listener;
    private String type;
    private ArrayList<String> titleList;

    public ArsCompanyAdapter(Context context, List<OrgsEmpBean.ReturnDataBean.OrgsBean> list, String type,ArrayList<String> titleList) {
        this.context = context;
        this.list = list;
        this.type = type;
        this.titleList = titleList;
    }

    public void setList(List<OrgsEmpBean.ReturnDataBean.OrgsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setListent(ArsClick listener) {
        this.listener = listener;
    }

    /**
     * Receives the tapped organization's child flag, id, short name and uuid, with the uuid turned
     * into text by string concatenation.
     */
    public interface ArsClick {
        void OnClick(int flag, long orgid, String orgname, String uuid);
    }

    @Override
    public ArsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_ars_company, parent, false);
        return new ArsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ArsViewHolder holder, int position) {
        // bean is final so the click listener below captures this row's organization; a recycled
        // holder gets a fresh listener on its next bind.
        final OrgsEmpBean.ReturnDataBean.OrgsBean bean = list.get(position);
        holder.tv_company_name.setText(list.get(position).getOrgShortName());

        // The listener field is read when the tap happens, not at bind time, so a callback
        // registered after the rows are drawn still receives taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnClick(bean.getChildFlag(), bean.getOrgId(), bean.getOrgShortName(), bean.getUuid() + "");
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be shown before any data arrives.
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    class ArsViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_company_name;
        private Button btn_manage;

        public ArsViewHolder(View itemView) {
            super(itemView);
            tv_company_name = (TextView) itemView.findViewById(R.id.tv_company_name);
            btn_manage = (Button) itemView.findViewById(R.id.btn_manage);

        }

    }
}
