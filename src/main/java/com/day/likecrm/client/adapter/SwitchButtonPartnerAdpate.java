/*
 * Shows partners in a ListView as name rows whose selected state follows each Partner, and filters
 * them by name through an Android Filter. The shown list (partnerList) and the full searched list
 * (original, also held in the filter) are kept apart. setPartnerList updates both, getFilter
 * builds the filter once from the list showing at that moment, and publishResults replaces
 * partnerList with the matches. After each filter pass the adapter tells
 * PartnerContainSwitchButtonActivity whether any rows remain, so the adapter must be created with
 * that activity as its context.
 */
package com.day.likecrm.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.client.activity.PartnerContainSwitchButtonActivity;
import com.day.likecrm.memo.entity.Partner;

import java.util.ArrayList;
import java.util.List;

public class SwitchButtonPartnerAdpate extends BaseAdapter implements Filterable {

    private Context context;
    private List<Partner> partnerList;
    private PartnerContainSwitchButtonActivity activity;
    private PartnerFilter filter;
    private List<Partner> original;

    public SwitchButtonPartnerAdpate(Context context) {
        this.context = context;
        activity=(PartnerContainSwitchButtonActivity)context;
        partnerList = new ArrayList<Partner>();
    }

    public void setPartnerList(List<Partner> partnerList) {
        this.partnerList = partnerList;
        // The first list set is kept as the original; once a filter exists, each new list
        // replaces the full set used for filtering.
        if(original==null){
            this.original=partnerList;
        }
        if(filter!=null){
            filter.original=partnerList;
            this.original=partnerList;
        }
    }

    public List<Partner> getPartnerList() {
        return partnerList;
    }

    @Override
    public int getCount() {
        // Counts the list currently shown, which after a filter pass holds only the matches.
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
        SwitchButtonPartnerAdpate.ChildViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new SwitchButtonPartnerAdpate.ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.partner_list_item, null);
            viewHolder.checkBox = (TextView) convertView.findViewById(R.id.partner_checkBox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SwitchButtonPartnerAdpate.ChildViewHolder) convertView.getTag();
        }
        // 设置名字
        final Partner partner = partnerList.get(position);
        viewHolder.checkBox.setText(partner.getName());
        // 设置选中状态
        viewHolder.checkBox.setSelected(partner.isSelected());
        return convertView;
    }

    public static class ChildViewHolder {
        TextView checkBox;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            // Built lazily from the list showing at this moment, which becomes the full set it
            // searches until setPartnerList replaces it.
            filter = new PartnerFilter(partnerList);
            this.original=partnerList;
        }
        return filter;
    }

    public List<Partner> getOriginal() {
        return original;
    }

    private class PartnerFilter extends Filter {

        private List<Partner> original;

        public PartnerFilter(List list) {
            this.original = list;
        }

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            // An empty or null query restores the whole original list.
            if (constraint == null || constraint.length() == 0) {
                results.values = original;
                results.count = original.size();
            } else {

                ArrayList<Partner> mList = new ArrayList<>();
                for (Partner p : original) {
                    // Matching is a case-sensitive substring test tried three ways (as typed,
                    // upper-cased and lower-cased), e.g. "ab" matches names containing "ab" or
                    // "AB" but not "Ab".
                    if (p.getName().contains(constraint.toString()) || p.getName().contains(constraint.toString().toUpperCase()) || p.getName().contains(constraint.toString().toLowerCase())) {

                        mList.add(p);
                    }
                }


                results.values = mList;
                results.count = mList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // The shown list becomes the result list itself, so getCount, getItem and getView then
            // read the matches; the activity is told true when that list is null or empty.
            partnerList = (List<Partner>) results.values;
            if (partnerList != null && partnerList.size() > 0) {
                activity.isNoData(false);
            }else {
                activity.isNoData(true);
            }
            notifyDataSetChanged();

        }

    }
}
