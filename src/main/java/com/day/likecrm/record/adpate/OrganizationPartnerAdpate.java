/*
 * Shows organization names in a ListView, with each row's selected state taken from its item. Rows
 * can be filtered by a case-insensitive prefix of the organization name. The adapter keeps the
 * displayed list (partnerList) and an unfiltered source (original). The PartnerFilter holds its
 * own source reference, which setPartnerList and getFilter keep in step. After each filter run,
 * publishResults replaces the displayed list and sends the handler a message with what 100 and a
 * Boolean telling whether the result is empty. It then refreshes the rows.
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
import com.day.likecrm.record.entity.OrgEmpData;

import java.util.ArrayList;
import java.util.List;

public class OrganizationPartnerAdpate extends BaseAdapter implements Filterable {

    private Context context;
    private List<OrgEmpData> partnerList;
    /**
     * The unfiltered list that getOriginal returns, as opposed to partnerList, which may hold only
     * filter matches.
     */
    private List<OrgEmpData> original;
    /**
     * Receives the what-100 message after every filter run.
     */
    private Handler handler;

    private PartnerFilter filter;

    public OrganizationPartnerAdpate(Context context, Handler handler) {
        this.handler = handler;
        this.context = context;
        // Starts empty because getCount reads partnerList.size() directly.
        partnerList = new ArrayList<>();
    }

    public void setPartnerList(List<OrgEmpData> partnerList) {
        // Stores the list by reference without refreshing.
        this.partnerList = partnerList;
        // The first list becomes the unfiltered source; once a filter exists, each new list
        // replaces the source that filtering searches.
        if (original == null) {
            original = partnerList;
        }
        if (filter != null) {
            filter.original = partnerList;
            original = partnerList;
        }
    }

    public List<OrgEmpData> getPartnerList() {
        return partnerList;
    }

    @Override
    public int getCount() {
        return partnerList.size();
    }

    @Override
    public OrgEmpData getItem(int position) {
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
        final OrgEmpData partner = partnerList.get(position);
        viewHolder.checkBox.setText(partner.getOrgName());
        // The item's selected flag is copied onto the row's TextView each bind.
        viewHolder.checkBox.setSelected(partner.isSelected());
        return convertView;
    }


    @Override
    public Filter getFilter() {
        // The filter captures whatever list is current on first call; setPartnerList replaces it
        // later. getOriginal is reset to that same list.
        if (filter == null) {
            filter = new PartnerFilter(partnerList);
            original = partnerList;
        }
        return filter;
    }

    public List<OrgEmpData> getOriginal() {
        return original;
    }

    /**
     * Filters a captured source list. As with any android.widget.Filter, performFiltering runs on
     * a worker thread and publishResults on the main thread.
     */
    private class PartnerFilter extends Filter {

        private List<OrgEmpData> original;

        public PartnerFilter(List list) {
            this.original = list;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            // A null or empty constraint returns the source list object itself, so the display
            // goes back to the unfiltered items. Filtered lists hold the same item objects, so
            // selected flags carry over between filters.
            if (constraint == null || constraint.length() == 0) {
                results.values = this.original;
                results.count = this.original.size();
            } else {

                List mList = new ArrayList<>();
                for (OrgEmpData p : original) {
                    // Both sides are upper-cased, so "ab" matches names starting "ABC" or "abc"
                    // but not a name containing "ab" later on.
                    if (p.getOrgName().toUpperCase().startsWith(constraint.toString().toUpperCase())) {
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
            // The published result replaces the displayed list, so getCount and getView now use
            // the matches.
            partnerList = (List<OrgEmpData>) results.values;
            if (partnerList != null && partnerList.size() > 0) {
                // obj false means at least one match. obj true means no matches or a null result.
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
            // Refreshes the rows after the handler has been told, so the ListView draws the new
            // list.
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the one TextView in a row that shows the name and the selected state.
     */
    public static class ChildViewHolder {
        TextView checkBox;
    }

}
