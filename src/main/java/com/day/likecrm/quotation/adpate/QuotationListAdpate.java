/*
 * Supplies rows for the quotation picker from a list that SelectQuotationActivity either replaces
 * through setChanceList or appends to through getChanceList. Each row shows the quotation number,
 * update date, status, owner and a shortened customer name, and rows are reused through a
 * ViewHolder kept in the view tag.
 */
package com.day.likecrm.quotation.adpate;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.quotation.entity.QuotationEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 选择报价单的adapter
 */
public class QuotationListAdpate extends BaseAdapter {

    private List<QuotationEntity> quotationList;
    private Context context;

    public QuotationListAdpate(Context context) {
        this.context = context;
        quotationList = new ArrayList<QuotationEntity>();
    }

    /**
     * Returns the held list itself, so anything appended to it shows after notifyDataSetChanged.
     */
    public List<QuotationEntity> getChanceList() {
        return quotationList;
    }

    public void setChanceList(List<QuotationEntity> quotationList) {
        this.quotationList = quotationList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return quotationList != null && quotationList.size() > 0 ? quotationList.size() : 0;
    }

    @Override
    public QuotationEntity getItem(int position) {
        // Indexes past the end return the last item; with 5 items, position 7 returns item 4.
        return position >= quotationList.size() ? quotationList.get(quotationList.size() - 1) : quotationList.get(position);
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
            convertView = LayoutInflater.from(this.context).inflate(R.layout.quotation_list_item, null);
            viewHolder.stateTV = (TextView) convertView.findViewById(R.id.quotation_list_state);
            viewHolder.quotationNumTV = (TextView) convertView.findViewById(R.id.quotation_list_number);
            viewHolder.dateTV = (TextView) convertView.findViewById(R.id.quotation_list_time);
            viewHolder.companyNameTV = (TextView) convertView.findViewById(R.id.quotation_list_company);
            viewHolder.userTV = (TextView) convertView.findViewById(R.id.quotation_list_user);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        QuotationEntity quotationEntity = quotationList.get(position);
        viewHolder.quotationNumTV.setText(quotationEntity.getQuoteNum());
        // Shows the first ten characters of the update date; an empty or null date leaves the text
        // view as it was.
        if (!TextUtils.isEmpty(quotationEntity.getUpdateDate())) {
            viewHolder.dateTV.setText(quotationEntity.getUpdateDate().substring(0, 10));
        }

        viewHolder.stateTV.setText(quotationEntity.getStatusName());
        // Status "通过" is shown in blue and every other status in orange.
        if (quotationEntity.getStatusName().equals("通过")) {
            viewHolder.stateTV.setTextColor(0xFF447AE3);
        } else {
            viewHolder.stateTV.setTextColor(0xFFFE852D);
        }
        viewHolder.userTV.setText(quotationEntity.getPersonName());
        // Names over ten characters are cut to eight plus "...", so a 12-character name shows as 8
        // characters and the dots; a name of exactly ten characters is shown whole.
        if (quotationEntity.getCustomName().length() > 10) {
            viewHolder.companyNameTV.setText(quotationEntity.getCustomName().substring(0, 8) + "...");
        } else {
            viewHolder.companyNameTV.setText(quotationEntity.getCustomName());
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView stateTV;// 状态
        TextView quotationNumTV;//报价单编号
        TextView dateTV;//更新日期
        TextView companyNameTV;//客户名称
        TextView userTV;//负责人
    }
}
