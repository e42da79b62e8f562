/*
 * Binds a list of Competitor records to rows showing name, competitiveness and industry, reusing
 * row views through a ViewHolder stored in the view tag. The activity either replaces the list
 * through setData or appends to the list returned by getData, and then calls notifyDataSetChanged
 * itself.
 */
package com.day.likecrm.competitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.entity.Competitor;

import java.util.ArrayList;
import java.util.List;

public class CompetitorAdapter extends BaseAdapter {

    private Context context;
    private List<Competitor> data;

    public CompetitorAdapter(Context context){
        this.context = context;
        data = new ArrayList<>();
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up here after
     * notifyDataSetChanged.
     */
    public void setData(List<Competitor> data) {
        this.data = data;
    }

    public List<Competitor> getData() {
        return data;
    }

    @Override
    public int getCount() {
        // Returns 0 for either a null or an empty list, so the list view shows no rows in both
        // cases.
        return data != null && data.size() != 0 ? data.size() : 0;
    }

    @Override
    public Competitor getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; the activity looks items up by position instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and caches the three TextViews only for a new row; recycled rows fetch the
        // holder from their tag.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.competitor_list_item,null);
            viewHolder.tvCompetitorName = (TextView)convertView.findViewById(R.id.tv_competitor_name);
            viewHolder.tvCompetitiveness = (TextView)convertView.findViewById(R.id.tv_competitiveness);
            viewHolder.tvIndustry = (TextView)convertView.findViewById(R.id.tv_industry);
            convertView.setTag(viewHolder);
        }else
            viewHolder =(ViewHolder) convertView.getTag();

        Competitor competitor = data.get(position);
        viewHolder.tvCompetitorName.setText(competitor.getName());
        viewHolder.tvCompetitiveness.setText(competitor.getRivalCompetName());
        viewHolder.tvIndustry.setText(competitor.getIndustryName());
        return convertView;
    }

    public class ViewHolder{
        TextView tvCompetitorName,tvCompetitiveness,tvIndustry;
    }
}
