/*
 * Shows partners as single-text rows whose selected state follows each partner's flag, and narrows
 * them by name through a Filter. The adapter keeps two lists: partnerList is what is displayed,
 * and original is the unfiltered baseline that the filter searches. performFiltering runs on a
 * background thread. publishResults then swaps the displayed list on the UI thread and posts
 * message 100 to the supplied Handler, with true when nothing matched and false otherwise. The
 * Context passed in must be a RecipientActivity.
 */
package com.day.likecrm.record.adpate;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.record.activity.RecipientActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享合作伙伴
 */
public class RecipientPartnerAdpate extends BaseAdapter implements Filterable{
    private Context context;
    private List<Partner> partnerList;
    private RecipientActivity activity;
    //过滤器
    private PartnerFilter filter;
    //原始数据
    private List<Partner> original;
    //提示过滤结果是否为空的消息
    private Handler handler;

    public RecipientPartnerAdpate(Context context,Handler handler) {
        this.handler = handler;
        this.context = context;
        // The cast throws ClassCastException for any other Context.
        activity = (RecipientActivity) context;
        partnerList = new ArrayList<Partner>();

    }

    /**
     * 设置数据
     * @param partnerList
     */
    public void setPartnerList(List<Partner> partnerList) {
        // Stored by reference and not followed by notifyDataSetChanged, so the caller refreshes
        // the view.
        this.partnerList = partnerList;
        // The first list passed in becomes the unfiltered baseline; once a filter exists, each new
        // list replaces the baseline that filtering searches.
        if (original == null) {
            original = partnerList;
        }
        if (filter != null) {
            filter.original = partnerList;
            original = partnerList;
        }
    }

    public List<Partner> getPartnerList() {
        return partnerList;
    }

    @Override
    public int getCount() {
        // Counts the displayed list, which after filtering holds only the matches.
        return partnerList.size();
    }

    @Override
    public Partner getItem(int position) {
        return partnerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.partner_list_item, null);
            viewHolder.checkBox = (TextView) convertView.findViewById(R.id.partner_checkBox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        final Partner partner = partnerList.get(position);
        viewHolder.checkBox.setText(partner.getName());
        // Set on every bind so a recycled row never keeps the previous partner's selected state.
        viewHolder.checkBox.setSelected(partner.isSelected());
        return convertView;
    }
    //为组件封装的一个静态类，方便取用
    public static class ChildViewHolder {
        TextView checkBox;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            // The filter is built once with the list current at that moment as its source;
            // setPartnerList replaces that source later.
            filter =new PartnerFilter(partnerList);
            original = partnerList;
        }
        return filter;
    }

    /**
     * Keeps its own reference to the baseline, which setPartnerList updates together with the
     * adapter's field.
     */
    private class PartnerFilter extends Filter {

        private List<Partner> original;

        public PartnerFilter(List list) {
            this.original = list;
        }

        /**
         * 在后台线程中执行过滤操作
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            if (constraint == null || constraint.length() == 0) {
                // A null or empty query returns the baseline list itself, so clearing the search
                // shows every partner again.
                results.values = original;
                results.count = original.size();
            } else {
                List mList = new ArrayList();
                for (Partner p : original) {
                    // Matching is a case-insensitive substring test on the name: the query "ab"
                    // keeps "Abel" and "CAB" but not "A B".
                    if (p.getName().toUpperCase().contains(constraint.toString().toUpperCase()) ) {
                        mList.add(p);
                    }
                }
                results.values = mList;
                results.count = mList.size();
            }
            return results;
        }

        /**
         * 在ui线程中执行该方法
         */
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Replaces the displayed list with the filtered one; original is left untouched.
            partnerList = (List) results.values;
            // Message 100 tells whether the result is empty: false here because something matched,
            // true in the else branch.
            if (partnerList != null && partnerList.size() > 0) {
                Message msg = new Message();
                msg.what = 100;
                msg.obj = false;
                handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = 100;
                msg.obj = true;
                handler.sendMessage(msg);
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Returns the unfiltered baseline, which filtering never replaces.
     */
    public List<Partner> getOriginal() {
        return original;
    }
}
