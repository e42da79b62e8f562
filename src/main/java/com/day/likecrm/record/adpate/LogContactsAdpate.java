/*
 * Fills a ListView with contact rows. Each row shows the name, the short name, a related amount
 * formatted by LikeUtils.convert, and the date part of the last update time. Rows are recycled
 * with a holder kept in each view's tag. The list starts empty and is swapped by reference through
 * setChanceList, which does not refresh. getItem clamps indexes that run past the end.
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
import com.day.likecrm.record.entity.ContactsBean;
import com.day.likecrm.util.LikeUtils;

import java.util.ArrayList;
import java.util.List;

public class LogContactsAdpate extends BaseAdapter {

    private Context context;
    private List<ContactsBean.ReturnDataBean> chanceList;
    private int clickIndex = 0;
    private int mode = 0;


    public LogContactsAdpate(Context context) {
        this.context = context;
        chanceList = new ArrayList<>();
    }

    public List<ContactsBean.ReturnDataBean> getChanceList() {
        return chanceList;
    }

    public void setChanceList(List<ContactsBean.ReturnDataBean> chanceList) {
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
    public ContactsBean.ReturnDataBean getItem(int arg0) {
        // Any index at or past the end returns the last element. For example, with size 3, index 5
        // returns element 2. An empty list still throws.
        return arg0 >= chanceList.size() ? chanceList.get(chanceList.size() - 1)
                : chanceList.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // A new row is inflated only when nothing is recycled. Its holder goes into the tag so
            // later binds skip findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_log_contacts, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ContactsBean.ReturnDataBean bean = chanceList.get(position);

        viewHolder.tv_name.setText(bean.getName());
        viewHolder.tv_company.setText(bean.getShortName());
        // The amount is parsed with Double.valueOf before formatting, so a non-numeric string
        // throws NumberFormatException. An empty amount shows the fixed label with 0.
        if (!TextUtils.isEmpty(bean.getAmount())) {
            viewHolder.tv_money.setText(LikeUtils.convert(Double.valueOf(bean.getAmount())));
        } else {
            viewHolder.tv_money.setText("关联金额: " + 0);
        }
        // Keeps the text before the first space, so "yyyy-MM-dd HH:mm" shows "yyyy-MM-dd". When
        // the date is empty, tv_time is not touched and keeps any text from the recycled row.
        if (!TextUtils.isEmpty(bean.getUpdateDate())) {
            viewHolder.tv_time.setText("最近跟进: " + bean.getUpdateDate().split(" ")[0]);
        }

        return convertView;
    }

    /**
     * Caches the four text views of a contact row.
     */
    private static class ViewHolder {
        TextView tv_name;
        TextView tv_company;
        TextView tv_money;
        TextView tv_time;
    }
}
