/*
 * Fills a ListView with SaleClient rows showing short name, owner, update date, contract amount
 * and state name, reusing views through a ViewHolder kept in the row tag. setValue replaces the
 * list and addValue appends a page to it, and both redraw. addValue writes into whichever list was
 * set last, so that list must accept additions. Empty fields are written as blank text or "--" so
 * recycled rows never keep old text.
 */
package com.day.likecrm.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.util.LikeUtils;

import java.util.ArrayList;
import java.util.List;

public class ClientListAdapterNew extends BaseAdapter {

    private Context context;
    private List<SaleClient> salelist;

    public ClientListAdapterNew(Context context) {
        this.context = context;
        salelist = new ArrayList<SaleClient>();
    }

    public void setValue(List<SaleClient> salelist) {
        this.salelist = salelist;
        // Holds the caller's list object, so later addValue calls add to that same list.
        notifyDataSetChanged();
    }

    public void addValue(List<SaleClient> salelist) {
        // The appended page must not be null, since addAll is called with it directly.
        this.salelist.addAll(salelist);
        notifyDataSetChanged();
    }

    public List<SaleClient> getSalelist() {
        return salelist;
    }

    @Override
    public int getCount() {
        return salelist == null ? 0 : salelist.size();
    }

    @Override
    public SaleClient getItem(int position) {
        return salelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after setValue an id names a slot rather than a particular client.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SaleClient sale = salelist.get(position);
        ViewHolder holder;
        // Only a fresh row looks up its views; a recycled row gets them from the holder set in its
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.clien_listview_item_new, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.clien_title = (TextView) convertView.findViewById(R.id.clien_list_tiltle);
            holder.clien_time = (TextView) convertView.findViewById(R.id.clien_list_time);
            holder.cusName = (TextView) convertView.findViewById(R.id.cusName);
            holder.transaction_num = (TextView) convertView.findViewById(R.id.transaction_num);
            holder.transaction_opportunity = (TextView) convertView.findViewById(R.id.transaction_opportunity);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.clien_title.setText(sale.getShortName());
        holder.cusName.setText(sale.getEmpName());
        // The time column shows the update date.
        String clientTime = sale.getUpdateDate();
        // An empty date clears whatever a recycled row showed before.
        if (!TextUtils.isEmpty(clientTime)) {
            holder.clien_time.setText(clientTime);
        } else {
            holder.clien_time.setText("");
        }
        // Assumes the amount parses as a number; any other text throws NumberFormatException. An
        // empty amount clears the recycled row's old text.
        if (sale.getContractAmount() != null && !"".equals(sale.getContractAmount())) {
            holder.transaction_num.setText(LikeUtils.convert(Double.valueOf(sale.getContractAmount())));
        } else {
            holder.transaction_num.setText("");
        }
        // A missing state shows "--" rather than blank, unlike the time and amount columns.
        if (sale.getStatename() != null && !"".equals(sale.getStatename())) {
            holder.transaction_opportunity.setText(sale.getStatename());
        } else {
            holder.transaction_opportunity.setText("--");
        }
        return convertView;
    }

    public class ViewHolder {
        TextView clien_title;
        TextView transaction_num;
        TextView transaction_opportunity;
        TextView clien_time;
        TextView cusName;
    }

}
