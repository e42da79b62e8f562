/*
 * Lists client records, one row per record, showing customer name, employee name, update date,
 * contract amount and status. setValue swaps in a new list and addValue appends a further batch to
 * the held one, and both refresh the view. Rows reuse recycled views through a ViewHolder stored
 * in the tag, so every label is written again on each bind.
 */
package com.day.likecrm.record.adpate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.record.entity.ClientFragmentBean;
import com.day.likecrm.util.LikeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClientListAdapterNew extends BaseAdapter {
    private List<ClientFragmentBean.ReturnDataBean> salelist;
    private Context context;

    public ClientListAdapterNew(Context context) {
        this.context = context;
        salelist = new ArrayList<>();
    }

    /**
     * Stores the given list itself, which may be null. In that case getCount reports 0.
     */
    public void setValue(List<ClientFragmentBean.ReturnDataBean> saleBeenlist) {
        this.salelist = saleBeenlist;
        notifyDataSetChanged();
    }

    /**
     * Appends into whatever list is held now. After setValue, that is the caller's own list.
     */
    public void addValue(List<ClientFragmentBean.ReturnDataBean> saleBeenlist) {
        this.salelist.addAll(saleBeenlist);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so changes made to it appear after the next refresh.
     */
    public List<ClientFragmentBean.ReturnDataBean> getSalelist() {
        return salelist;
    }

    @Override
    public int getCount() {
        if (salelist == null) {
            return 0;
        }
        return salelist.size();
    }

    @Override
    public ClientFragmentBean.ReturnDataBean getItem(int position) {
        return salelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       ClientFragmentBean.ReturnDataBean sale = salelist.get(position);
        ViewHolder holder = null;

        // A row is inflated only when no recycled view is offered. The holder is tagged onto the
        // row so later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.clien_listview_item_new, null);
            holder = new ViewHolder();
            convertView.setTag(holder);

            holder.clien_title = (TextView) convertView
                    .findViewById(R.id.clien_list_tiltle);
            holder.clien_time = (TextView) convertView
                    .findViewById(R.id.clien_list_time);
            holder.cusName= (TextView) convertView.findViewById(R.id.cusName);
            holder.transaction_num = (TextView) convertView.findViewById(R.id.transaction_num);
            holder.transaction_opportunity = (TextView) convertView.findViewById(R.id.transaction_opportunity);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.clien_title.setText(sale.getCustomName());
        holder.cusName.setText(sale.getEmpName());
        // The update date is parsed from "yyyy-MM-dd HH:mm:ss" and shown as the date part only.
        // For example, "2020-01-05 13:40:00" is shown as "2020-01-05". When the date cannot be
        // parsed, the label is cleared, so a recycled row shows no previous date.
        Date data = StringUtil.strDate(sale.getUpdateDate(), "yyyy-MM-dd HH:mm:ss");
        if (data != null) {
            holder.clien_time.setText(StringUtil.dateStr(data, "yyyy-MM-dd"));
        } else {
            holder.clien_time.setText("");
        }
        // Blank or null amounts clear the label, so a recycled row shows no previous amount. A
        // non-numeric string throws NumberFormatException from Double.valueOf.
        if(sale.getContractAmount()!=null&&!"".equals(sale.getContractAmount())){
            holder.transaction_num.setText(LikeUtils.convert(Double.valueOf(sale.getContractAmount())));
        }else{
            holder.transaction_num.setText("");
        }

        // A blank or null status shows "--", so the recycled row's old text is not left in place.
        if(sale.getCustomStatusName()!=null && !"".equals(sale.getCustomStatusName())){
            holder.transaction_opportunity.setText(sale.getCustomStatusName());
        }else{
            holder.transaction_opportunity.setText("--");
        }



        return convertView;
    }
    public class ViewHolder {
        TextView clien_title, clien_time;
        TextView transaction_num;
        TextView transaction_opportunity;
        TextView cusName;
    }
}
