/*
 * Feeds an ExpandableListView with regions as group rows and their cities as child rows, each
 * labelled with its name and count. Every read goes through shown(), which yields the full list or
 * the filtered subset, so positions always index what is on screen. The Filter only trims the text
 * on its worker thread. Matching runs in publishResults and again on each notifyDataSetChanged, so
 * edits to groupList are matched against the saved query.
 */
package com.day.likecrm.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.day.likecrm.client.bean.City;
import com.day.likecrm.client.bean.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * The regions (groups) and their cities (children), each with its number of customers (flag 0)
 * or leads (flag 1) as the caller loaded them; a city row shows whether it is checked. The
 * filter shows only the regions whose name, or one of whose cities' names, holds the search text.
 */
public class ExpandAdapter extends BaseExpandableListAdapter implements Filterable {
    private Context context;
    /**
     * The caller's list, held by reference, so the caller's changes appear after
     * notifyDataSetChanged.
     */
    private List<Group> groupList;
    /**
     * Filtered subset, or null while no filter text is active.
     */
    private List<Group> shown;
    /**
     * Last trimmed filter text, kept so that notifyDataSetChanged can run the same match again.
     */
    private String query = "";

    public ExpandAdapter(Context context, List<Group> groupList, int flag) {
        this.context = context;
        this.groupList = groupList;
    }

    /**
     * Every getter below reads through here, so while a filter is on a group position is a
     * position in the filtered list.
     */
    private List<Group> shown() {
        if (shown == null) {
            return groupList;
        }
        return shown;
    }

    /**
     * Rebuilds the subset before redrawing, so groups added or renamed in groupList are matched
     * against the current query. With no filter, shown stays null.
     */
    @Override
    public void notifyDataSetChanged() {
        if (shown != null) {
            shown = match(query);
        }
        super.notifyDataSetChanged();
    }

    /**
     * Keeps a group when its name or any city name contains text, case-sensitively. For example,
     * "杭" keeps a region whose city is 杭州, with all of its cities and in its original order.
     */
    private List<Group> match(String text) {
        List<Group> found = new ArrayList<Group>();
        for (Group g : groupList) {
            boolean hit = g.getName() != null && g.getName().contains(text);
            for (City c : g.getCityList()) {
                hit |= c.getName() != null && c.getName().contains(text);
            }
            if (hit) {
                found.add(g);
            }
        }
        return found;
    }

    @Override
    public int getGroupCount() {
        return shown().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return shown().get(groupPosition).getCityList().size();
    }

    @Override
    public Group getGroup(int groupPosition) {
        return shown().get(groupPosition);
    }

    @Override
    public City getChild(int groupPosition, int childPosition) {
        return shown().get(groupPosition).getCityList().get(childPosition);
    }

    /**
     * Ids are plain positions and child ids repeat in every group, so hasStableIds returns false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        // Label is the name plus the count in full-width parentheses, e.g. 浙江（12）; a null value
        // prints as "null".
        Group group = getGroup(groupPosition);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(group.getName() + "（" + group.getNum() + "）");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        City city = getChild(groupPosition, childPosition);
        CheckedTextView text = (CheckedTextView) convertView.findViewById(android.R.id.text1);
        text.setText(city.getName() + "（" + city.getNum() + "）");
        // Set on every bind, because convertView may be recycled from another city's row with
        // another checked state.
        text.setChecked(city.isChecked());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint counts as empty, and whitespace is trimmed, so "  " clears the
                // filter.
                String text = constraint == null ? "" : constraint.toString().trim();
                // Only the text is passed on. Matching runs in publishResults on the main thread,
                // so groupList is never read from the worker thread.
                results.values = text;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                query = (String) results.values;
                // Empty text drops the subset, and the full list shows again.
                shown = query.isEmpty() ? null : match(query);
                // Calls the base method directly to skip the override, which would run match a
                // second time.
                ExpandAdapter.super.notifyDataSetChanged();
            }
        };
    }
}
