/*
 * Fills a ListView with sale-opportunity rows. Each row shows the name, the update date, the sales
 * stage name, a formatted sale amount and a shortened customer name. Rows are recycled through a
 * holder kept in the view's tag. The list is replaced by reference through setChanceList, which
 * does not refresh. getItem clamps indexes past the end to the last entry.
 */
package com.day.likecrm.record.adpate;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.opportunity.entity.OpportunityEntity;
import com.day.likecrm.util.LikeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记中销售阶段的适配器
 */
public class LogOpportunityAdpate extends BaseAdapter {

    private Context context;
    private List<OpportunityEntity> chanceList;
    private int clickIndex = 0;
    private int mode = 0;


    public LogOpportunityAdpate(Context context) {
        this.context = context;
        chanceList = new ArrayList<>();
    }

    public List<OpportunityEntity> getChanceList() {
        return chanceList;
    }

    public void setChanceList(List<OpportunityEntity> chanceList) {
        this.chanceList = chanceList;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows.
        return (chanceList != null && chanceList.size() > 0) ? chanceList.size() : 0;
    }

    @Override
    public OpportunityEntity getItem(int arg0) {
        // An index at or past the end maps to the last opportunity. For example, size 4 and index
        // 7 give element 3. An empty list still throws.
        return arg0 >= chanceList.size() ? chanceList.get(chanceList.size() - 1)
                : chanceList.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Views are looked up only when a row is inflated. Recycled rows take the cached
            // holder from their tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.oppprtunity_list_item_new, null);
            viewHolder.stateTV = (TextView) convertView.findViewById(R.id.opportunity_item_state);
            viewHolder.contentTV = (TextView) convertView.findViewById(R.id.opp_name);
            viewHolder.dateTV = (TextView) convertView.findViewById(R.id.opp_list_time);
            viewHolder.opp_company_name = (TextView) convertView.findViewById(R.id.opp_company_name);
            viewHolder.transaction_num = (TextView) convertView.findViewById(R.id.transaction_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OpportunityEntity saleChance = chanceList.get(position);
        viewHolder.contentTV.setText(saleChance.getName());
        if (!TextUtils.isEmpty(saleChance.getUpdateDate())) {
            // A non-empty update date must be at least ten characters, or substring throws. The
            // first ten characters keep the "yyyy-MM-dd" part. An empty date leaves the recycled
            // row's text in place.
            viewHolder.dateTV.setText(saleChance.getUpdateDate().substring(0, 10));
        }
        viewHolder.stateTV.setText(saleChance.getSaleStageName());
        // A non-numeric sale amount throws here; a missing one shows blank.
        if (TextUtils.isEmpty(saleChance.getSaleAmount())) {
            viewHolder.transaction_num.setText("");
        } else {
            viewHolder.transaction_num.setText(LikeUtils.convert(Double.valueOf(saleChance.getSaleAmount())));
        }
        // Names longer than 10 characters are cut to 8 plus "...", e.g. 12 characters become 8 +
        // "..."; exactly 10 are shown whole. A null name shows blank.
        if (saleChance.getCustomName() == null) {
            viewHolder.opp_company_name.setText("");
        } else if (saleChance.getCustomName().length() > 10) {
            viewHolder.opp_company_name.setText(saleChance.getCustomName().substring(0, 8) + "...");
        } else {
            viewHolder.opp_company_name.setText(saleChance.getCustomName());
        }
        return convertView;
    }

    /**
     * Caches the five text views of an opportunity row.
     */
    private static class ViewHolder {
        TextView stateTV;// 状态
        TextView contentTV;// 机会内容
        TextView dateTV;
        TextView opp_company_name;
        TextView transaction_num;
    }
}
