/*
 * Backs the market activity list with two lists: data, which the rows show, and the source list
 * that the search filter scans. setValue sets both, and getFilter creates one PartnerFilter on
 * first use. Each filter pass replaces data with its matches, calls the owning SelectMarketAC's
 * isNoData to toggle the empty panel, then redraws. getView binds each bean's name, employee name
 * and date range into a recycled row.
 */
package com.day.likecrm.clue.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.clue.SelectMarketAC;
import com.day.likecrm.clue.bean.MarketBean;
import com.day.likecrm.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Market activity adapter
 */
public class MarketAdapter extends BaseAdapter implements Filterable {

    /**
     * Typed as the activity rather than a plain Context so the filter can call isNoData on it.
     */
    private SelectMarketAC context;
    private List<MarketBean> data;
    private List<MarketBean> original;
    private PartnerFilter filter;

    public List<MarketBean> getData() {
        return data;
    }

    public void setValue(List<MarketBean> data) {
        // The first non-null list passed in becomes the unfiltered source; once a filter exists,
        // each list set becomes the source that it searches. The adapter keeps the caller's list
        // itself, so any change to that list shows up in both.
        this.data = data;
        if (original == null) {
            original = data;
        }
        if (filter != null) {
            filter.original = data;
            original = data;
        }
    }

    public List<MarketBean> getValue() {
        return this.data;
    }

    public MarketAdapter(SelectMarketAC context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever a filter narrows the list.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and then reused; the ViewHolder kept in the tag saves repeating
        // the three findViewById lookups on each bind.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_choose_market, parent, false);
            holder = new ViewHolder();
            holder.tvMarketName = (TextView) view.findViewById(R.id.tv_market_name);
            holder.tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
            holder.tvTime = (TextView) view.findViewById(R.id.tv_market_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        MarketBean bean = data.get(position);
        holder.tvMarketName.setText(bean.getName());
        holder.tvUserName.setText(bean.getEmpName());
        Date beginTime = DateUtils.str2Date(bean.getBeginDate(),"");
        Date endTime = DateUtils.str2Date(bean.getEndDate(),"");
        // Start and end dates are parsed and reformatted as year/month/day, then joined with a
        // hyphen.
        holder.tvTime.setText(DateUtils.date2Str(beginTime,"yyyy/MM/dd")+"-"+DateUtils.date2Str(endTime,"yyyy/MM/dd"));
        return view;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            // The filter captures the current data list the first time it is asked for. If this
            // runs before the network load finishes, data is still null until setValue hands the
            // filter the loaded list.
            filter = new PartnerFilter(data);
            original = data;
        }
        return filter;
    }

    private class PartnerFilter extends Filter {
        List<MarketBean> original;

        public PartnerFilter(List list) {
            this.original = list;
        }

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // An empty query returns the source list itself, not a copy, so clearing the search
            // shows every loaded activity again.
            if (constraint == null || constraint.length() == 0) {
                results.values = original;
                results.count = original.size();

            } else {
                ArrayList mList = new ArrayList();
                // The match is case-sensitive against three forms of the query: as typed, all
                // upper and all lower. Typing "ab" finds names containing "ab" or "AB" but not
                // "Ab".
                for (MarketBean p : original) {
                    //匹配列表中所有有含constraint的字符串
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
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // Android's Filter calls this on the UI thread after performFiltering finishes in the
            // background, so data is swapped just before the redraw. A result with no matches
            // switches the activity to its empty panel.
            data = (List<MarketBean>) results.values;
            if (data != null && data.size() > 0) {
                context.isNoData(false);
            } else {
                context.isNoData(true);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Holds one row's three text views and is stored as that row's tag.
     */
    public class ViewHolder {
        TextView tvMarketName;
        TextView tvUserName;
        TextView tvTime;
    }
}
