/*
 * Lists SameCustomBean records, filling the same five row views in one of three layouts chosen by
 * the type passed to setList. For "custom" and "saleleads" a row shows the name (the short name
 * for customers), the owner and the creation date folded into a title view. For any other type a
 * row shows the name, the owner and a phone number, which is masked unless the logged-in user owns
 * the record. setList swaps the list and type and redraws, and addList appends pages onto the
 * current list.
 */
package com.day.likecrm.client.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.client.bean.SameCustomBean;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.StringUtil;

import java.util.List;

public class ClientCheckAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<SameCustomBean.ReturnDataBean.RecordsBean> list;
    private String type = "";

    public ClientCheckAdapter(Context context, List<SameCustomBean.ReturnDataBean.RecordsBean> list) {
        this.mContext = context;
        this.list = list;

    }

    public void setList(List<SameCustomBean.ReturnDataBean.RecordsBean> list, String type) {
        this.list = list;
        this.type = type;
        notifyDataSetChanged();
    }

    public void addList(List<SameCustomBean.ReturnDataBean.RecordsBean> addlist) {
        if (addlist != null && addlist.size() > 0) {
            // Appends into the list held from the constructor or setList, so that list must accept
            // additions; a null or empty page is ignored without a redraw.
            this.list.addAll(addlist);
            notifyDataSetChanged();
        }
    }

    //1.创建ViewHolder


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.client_check_list_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //viewholder传入该项item的样式就是那个xml文件 ,对该item的属性进行设置
        MyViewHolder viewHolder = (MyViewHolder) holder;
        SameCustomBean.ReturnDataBean.RecordsBean sale = list.get(position);
        // type must not be null, since equals is called on it at every bind.
        if (type.equals("custom")) {
            viewHolder.mTvName.setText(sale.getShortName());
            viewHolder.mTvNameTitle.setText("负责人 ");
            if (!TextUtils.isEmpty(sale.getEmpName())){
                viewHolder.mTvClientName.setText(sale.getEmpName());
            }else {
                viewHolder.mTvClientName.setText("--");
            }
            // The separate date field is hidden; the date is parsed by StringUtil.strDate and
            // reformatted as yyyy-MM-dd after the title label instead.
            viewHolder.mTvCreartDate.setVisibility(View.GONE);
            viewHolder.mTvCreartDateTitle.setText("创建时间 "+StringUtil.dateStr(StringUtil.strDate(sale.getCreateDate()), "yyyy-MM-dd"));
        } else if (type.equals("saleleads")) {
            viewHolder.mTvName.setText(sale.getName());
            viewHolder.mTvNameTitle.setText("负责人 ");
            if (!TextUtils.isEmpty(sale.getEmpName())){
                viewHolder.mTvClientName.setText(sale.getEmpName());
            }else {
                viewHolder.mTvClientName.setText("--");
            }
            viewHolder.mTvCreartDate.setVisibility(View.GONE);
            viewHolder.mTvCreartDateTitle.setText("创建时间 "+StringUtil.dateStr(StringUtil.strDate(sale.getCreateDate()), "yyyy-MM-dd"));
        } else {
            viewHolder.mTvName.setText(sale.getName());
            // Set back to VISIBLE because a recycled row may come from a "custom" or "saleleads"
            // bind that hid this view.
            viewHolder.mTvCreartDate.setVisibility(View.VISIBLE);
            viewHolder.mTvCreartDate.setText(sale.getEmpName());
            viewHolder.mTvCreartDateTitle.setText("负责人 ");
            viewHolder.mTvNameTitle.setText("手机 ");

            // The stored login name is compared with the record's owner name to decide whether the
            // full phone number is shown.
            String loginName = (String) SharedPreferencesConfig.config(mContext).get("LOGINNAME");
            if (loginName.equals(sale.getEmpName())) {
                if (!TextUtils.isEmpty(sale.getPhone())){
                    viewHolder.mTvClientName.setText(sale.getPhone());
                }else {
                    viewHolder.mTvClientName.setText("--");
                }
            } else {
                String phone = sale.getPhone();
                if (!TextUtils.isEmpty(phone)){
                    // Other users see only the first three characters, e.g. 13812345678 is shown
                    // as 138 followed by eight asterisks.
                    viewHolder.mTvClientName.setText(phone.substring(0, 3) + "********");
                }else {
                    viewHolder.mTvClientName.setText("--");
                }
            }

        }

    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero rows.
        if (list != null && list.size() > 0) {
            return list.size();
        }

        return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        TextView mTvNameTitle;
        TextView mTvClientName;
        TextView mTvCreartDateTitle;
        TextView mTvCreartDate;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mTvNameTitle = (TextView) itemView.findViewById(R.id.tv_name_title);
            mTvClientName = (TextView) itemView.findViewById(R.id.tv_client_name);
            mTvCreartDateTitle = (TextView) itemView.findViewById(R.id.tv_creart_date_title);
            mTvCreartDate = (TextView) itemView.findViewById(R.id.tv_creart_date);
        }
    }
}
