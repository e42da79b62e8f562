/*
 * Fills a ListView with SaleClient rows showing short name, owner name, state name and time,
 * reusing each row's views through a ViewHolder kept in the row tag. setValue replaces the list
 * without notifying, so the caller must refresh the adapter afterwards.
 */
package com.day.likecrm.client.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.contacts.ContactsActivity;

import java.util.ArrayList;
import java.util.List;

public class ClientListAdapter extends BaseAdapter {

    private Context context;
    private List<SaleClient> salelist;
    private ArrayList<SaleClient> selectpersons;

    private Handler handler;
    /**
     * Casts the context to ContactsActivity when run, so it only works if the adapter was built
     * with that activity.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            /* 计算左滑动的最大值 */
            int addresslist_search_hsl_width = ((ContactsActivity) context).addresslist_head_hsl.getMeasuredWidth();
            int addresslist_search_ll_width = ((ContactsActivity) context).addresslist_head_ll.getMeasuredWidth();
            // The scroll distance is the content width minus the visible width, e.g. 900 - 600 =
            // 300 px; a result of zero or less means the content fits and no scroll happens.
            int addresslist_search_hsl_rightWidth = addresslist_search_ll_width - addresslist_search_hsl_width;
            if(addresslist_search_hsl_rightWidth > 0) {
                ((ContactsActivity) context).addresslist_head_hsl.scrollTo( addresslist_search_hsl_rightWidth, 0);
            }
        }
    };

    public ClientListAdapter(Context context) {
        this.context = context;
        handler = new Handler();
        selectpersons = new ArrayList<SaleClient>();
        salelist = new ArrayList<SaleClient>();
    }

    public void setValue(List<SaleClient> salelist) {
        this.salelist = salelist;
    }

    public List<SaleClient> getSalelist() {
        return salelist;
    }

    @Override
    public int getCount() {
        // A null list from setValue counts as zero rows.
        return salelist == null ? 0 : salelist.size();
    }

    @Override
    public SaleClient getItem(int position) {
        return salelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SaleClient sale = salelist.get(position);
        ViewHolder holder;
        // Only a fresh row looks up its views; a recycled row reads them back from the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.clien_listview_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.clien_classification = (TextView) convertView.findViewById(R.id.clien_list_classification);
            holder.clien_title = (TextView) convertView.findViewById(R.id.clien_list_tiltle);
            holder.clien_time = (TextView) convertView.findViewById(R.id.clien_list_time);
            holder.clien_cb = (CheckBox) convertView.findViewById(R.id.clien_listview_cb);
            holder.cusName = (TextView) convertView.findViewById(R.id.cusName);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // Hidden on every bind, so no row in this list ever shows the checkbox.
        holder.clien_cb.setVisibility(View.GONE);

        holder.clien_title.setText(sale.getShortName());
        holder.cusName.setText(sale.getEmpName());
        holder.clien_classification.setText(sale.getStatename());
        holder.clien_time.setText(sale.getClientTime());

        return convertView;
    }

    public class ViewHolder {
        TextView clien_title;
        TextView clien_classification;
        TextView clien_time;
        TextView cusName;
        CheckBox clien_cb;
    }

}
