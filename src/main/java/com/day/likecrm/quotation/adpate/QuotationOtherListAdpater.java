/*
 * Read-only list adapter that shows each other expense as its name and an amount with the 元 unit,
 * showing a blank amount as 0. The list given to setOtherList is kept as is, so the caller changes
 * rows by passing or editing that list and then notifying the adapter.
 */
package com.day.likecrm.quotation.adpate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.quotation.entity.QuotationOtherEntity;

import java.util.ArrayList;
import java.util.List;

public class QuotationOtherListAdpater extends BaseAdapter {

    private List<QuotationOtherEntity> mOtherList;
    private Context context;

    public QuotationOtherListAdpater(Context context) {
        this.context = context;
        mOtherList = new ArrayList<QuotationOtherEntity>();
    }

    public void setOtherList(List<QuotationOtherEntity> mOtherList) {
        this.mOtherList = mOtherList;
    }

    @Override
    public int getCount() {
        return mOtherList.size();
    }

    @Override
    public Object getItem(int i) {
        // No item lookup is offered; callers work with the list they supplied.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.quotation_other_list_item, null);
            viewHolder.nameTV = (TextView) convertView.findViewById(R.id.quotation_other_item_nateTV);
            viewHolder.priceTV = (TextView) convertView.findViewById(R.id.quotation_other_item_priceTV);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        QuotationOtherEntity entity = mOtherList.get(i);
        viewHolder.nameTV.setText(entity.getOtherExpName());
        String amount = entity.getOtherExpAmount();
        // A blank amount is shown as "0元" rather than the bare unit; the entity itself keeps its
        // blank value.
        if (StringUtil.isBlank(amount)) {
            amount = "0";
        }
        viewHolder.priceTV.setText(amount + "元");
        return convertView;
    }

    private static class ViewHolder {
        private TextView nameTV, priceTV;
    }
}
