/*
 * Binds contract entries to list rows showing a shortened title, update time, employee, customer,
 * status name, a paid-in-full label, and the received and total amounts formatted by
 * LikeUtils.convert. Amounts arrive as strings: an empty string counts as zero, and any other
 * value goes through Double.parseDouble, which throws NumberFormatException on text that is not a
 * number. The setters do not call notifyDataSetChanged, so the caller refreshes the view.
 */
package com.day.likecrm.record.adpate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.record.entity.ReturnMoneyBean;
import com.day.likecrm.util.LikeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 合同的列表适配器
 */
public class RecordAgreementAdpate extends BaseAdapter {
    private Context context;
    //数据
    private List<ReturnMoneyBean.ReturnDataBean> chanceList;

    public RecordAgreementAdpate(Context context) {
        this.context = context;
        chanceList = new ArrayList<ReturnMoneyBean.ReturnDataBean>();
    }

    /**
     * 获取数据
     * @return
     */
    public List<ReturnMoneyBean.ReturnDataBean> getChanceList() {
        return chanceList;
    }

    /**
     * 设置数据
     * @param chanceList
     */
    public void setChanceList(List<ReturnMoneyBean.ReturnDataBean> chanceList) {
        // Keeps the caller's list by reference; later addChanceList calls append into that same
        // object.
        this.chanceList = chanceList;
    }

    /**
     * 追加数据
     * @param chanceList
     */
    public void addChanceList(List<ReturnMoneyBean.ReturnDataBean> chanceList) {
        // Appends into the current list, which is the caller's own object after setChanceList.
        this.chanceList.addAll(chanceList);
    }

    @Override
    public int getCount() {
        return chanceList.size();
    }

    @Override
    public ReturnMoneyBean.ReturnDataBean getItem(int position) {
        return chanceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.agreement_list_item, null);

            viewHolder.agreementTitle = (TextView) convertView.findViewById(R.id.agreement_title);
            viewHolder.updateTime = (TextView) convertView.findViewById(R.id.update_time);
            viewHolder.agreementState = (TextView) convertView.findViewById(R.id.agreement_state);
            viewHolder.receivingAmount = (TextView) convertView.findViewById(R.id.receiving_amount);
            viewHolder.totalAmount = (TextView) convertView.findViewById(R.id.total_amount);
            viewHolder.payState = (TextView) convertView.findViewById(R.id.pay_state);
            viewHolder.customName = (TextView) convertView.findViewById(R.id.custom_name);
            viewHolder.empName = (TextView) convertView.findViewById(R.id.emp_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ReturnMoneyBean.ReturnDataBean saleChance = chanceList.get(position);

        // Titles over seven characters are cut to the first six plus "...": "ABCDEFGH" becomes
        // "ABCDEF...", while a seven-character title is shown whole.
        if (saleChance.getTitle().length() > 7) {
            viewHolder.agreementTitle.setText(saleChance.getTitle().substring(0, 6) + "...");
        } else {
            viewHolder.agreementTitle.setText(saleChance.getTitle());
        }
        viewHolder.updateTime.setText(saleChance.getUpdateDate());

        viewHolder.empName.setText(saleChance.getEmpName());
        viewHolder.customName.setText(saleChance.getCustomName());

        //合同金额为空时按0处理
        if (!saleChance.getReceivingAmount().equals("") && Double.parseDouble(saleChance.getReceivingAmount())
                >= (saleChance.getTotalAmount().equals("") ? 0.0 : Double.parseDouble(saleChance.getTotalAmount()))) {
            // Reached only when the received amount is non-empty and at least the total. Example:
            // received "500" with total "" compares 500 >= 0 and shows paid, while an empty
            // received amount always shows unpaid because the total is then never read.
            viewHolder.payState.setText("已付清");
        } else {
            viewHolder.payState.setText("未付清");
        }
        
        // An empty received amount is displayed as the formatted zero, the same way as the total
        // below.
        if (!saleChance.getReceivingAmount().equals("")) {
            viewHolder.receivingAmount.setText(LikeUtils.convert(Double.parseDouble(saleChance.getReceivingAmount())));
        } else {
            viewHolder.receivingAmount.setText(LikeUtils.convert(0.0));
        }
        if (!saleChance.getTotalAmount().equals("")) {
            viewHolder.totalAmount.setText(LikeUtils.convert(Double.parseDouble(saleChance.getTotalAmount())));
        } else {
            viewHolder.totalAmount.setText(LikeUtils.convert(0.0));
        }
        viewHolder.agreementState.setText(saleChance.getStatusName());
        return convertView;
    }

    private static class ViewHolder {
        //标题
        TextView agreementTitle;
        //更新时间
        TextView updateTime;
        //合同状态
        TextView agreementState;
        //收款金额
        TextView receivingAmount;
        //合同金额
        TextView totalAmount;
        //付清状态
        TextView payState;
        //客户名称
        TextView customName;
        //员工名字
        TextView empName;
    }
}
