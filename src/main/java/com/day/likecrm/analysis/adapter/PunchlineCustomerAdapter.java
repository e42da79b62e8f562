/*
 * Lists per-customer visit figures for the punch-in analysis in a RecyclerView, one row per
 * PunchlineCustomerBean.ReturnDataBean. Data arrives through setList, which swaps in the caller's
 * list, or addList, which appends to it, and each is followed by a full notifyDataSetChanged. Rows
 * inflate item_punchline_cust. onBindViewHolder copies the customer name, visit time, state,
 * contract amount and visit count into the cached views.
 */
package com.day.likecrm.analysis.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.analysis.entity.PunchlineCustomerBean;
import com.day.likecrm.util.LikeUtils;

import java.util.List;

/*
 * 打卡分析
 */
public class PunchlineCustomerAdapter extends RecyclerView.Adapter<PunchlineCustomerAdapter.ViewHodler> {
    private Context context;
    /**
     * Stays null until setList is called; getItemCount treats that as an empty list.
     */
    List<PunchlineCustomerBean.ReturnDataBean> list;

    public PunchlineCustomerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the given reference, not a copy, so addList later grows the caller's own list.
     */
    public void setList(List<PunchlineCustomerBean.ReturnDataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Adds to the list held from setList, which must therefore be non-null and modifiable; passing
     * null does nothing.
     */
    public void addList(List<PunchlineCustomerBean.ReturnDataBean> list) {
        if (list != null) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_punchline_cust, parent, false);
        ViewHodler item = new ViewHodler(view);
        return item;
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, final int position) {
        final PunchlineCustomerBean.ReturnDataBean bean = list.get(position);
        // Alternates row backgrounds, with even positions white and odd ones tab_mode_item_b:
        // position 0 is white and position 1 is striped.
        if (position % 2 == 0) {
            holder.mLayoutItem.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.mLayoutItem.setBackgroundColor(ContextCompat.getColor(context, R.color.tab_mode_item_b));
        }
        holder.mTvClienName.setText(bean.getCustomName());
        holder.mTvTime.setText(bean.getVisitTime());
        holder.mTvStatus.setText(bean.getCustomerState());
        // The amount goes through Double.valueOf and is then formatted by LikeUtils.convert before
        // it is displayed.
        holder.mTvMoney.setText(LikeUtils.convert(Double.valueOf(bean.getContractAmount())));
        // Concatenation turns the visit count into text, so the call does not reach the
        // setText(int) overload, which expects a string resource id.
        holder.mTvPunchlineNum.setText(bean.getVisitNum() + "");

    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    class ViewHodler extends RecyclerView.ViewHolder {

        private LinearLayout mLayoutItem;
        // 客户名称
        private TextView mTvClienName;
        //时间
        private TextView mTvTime;
        // 状态
        private TextView mTvStatus;
        // 金额
        private TextView mTvMoney;
        // 拜访次数
        private TextView mTvPunchlineNum;


        public ViewHodler(View itemView) {
            super(itemView);
            mLayoutItem = (LinearLayout) itemView.findViewById(R.id.layout_item);
            mTvClienName = (TextView) itemView.findViewById(R.id.tv_clien_name);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            mTvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            mTvPunchlineNum = (TextView) itemView.findViewById(R.id.tv_punchline_num);
        }
    }
}
