/*
 * Shows punch-in (打卡) records in a RecyclerView, one row per PunchlineBean.ReturnDataBean. The
 * owner supplies data through setList, which replaces the backing list, or addList, which appends
 * to it; both call notifyDataSetChanged so every row redraws. onCreateViewHolder inflates
 * item_punchline and ViewHodler looks up its views once. onBindViewHolder then fills them from the
 * bean at that position, with striped backgrounds and a status label.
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
import com.day.likecrm.analysis.entity.PunchlineBean;

import java.util.List;

/*
 * 打卡分析
 */
public class PunchlineAdapter extends RecyclerView.Adapter<PunchlineAdapter.ViewHodler> {
    private Context context;
    /**
     * Null until setList is called; getItemCount reports zero in that state.
     */
    List<PunchlineBean.ReturnDataBean> list;

    public PunchlineAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it, including those
     * made by addList, are shared with the caller.
     */
    public void setList(List<PunchlineBean.ReturnDataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends in place to the list given to setList, so setList must first have been called with a
     * non-null, modifiable list; a null argument is ignored and nothing is refreshed.
     */
    public void addList(List<PunchlineBean.ReturnDataBean> list) {
        if (list != null) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_punchline, parent, false);
        ViewHodler item = new ViewHodler(view);
        return item;
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, final int position) {
        final PunchlineBean.ReturnDataBean bean = list.get(position);

        // Even positions get white and odd ones tab_mode_item_b, so position 3 gives 3 % 2 = 1 and
        // the stripe colour.
        if (position % 2 == 0) {
            holder.mLayoutItem.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.mLayoutItem.setBackgroundColor(ContextCompat.getColor(context, R.color.tab_mode_item_b));
        }
        //日期
        holder.mTvTime.setText(bean.getPunchlineDate());
        //客户
        holder.mTvClient.setText(bean.getCustomName());
        //联系人
        holder.mTvContacts.setText(bean.getContactsName());
        //地址
        holder.mTvAddress.setText(bean.getAddress());
        // Only the state string "1" shows 异常 (abnormal) in the orange colour; any other value
        // shows 正常 (normal). The state must be non-null because equals is called on it.
        if (bean.getPunchlineState().equals("1")) {
            holder.mTvStatus.setText("异常");
            holder.mTvStatus.setTextColor(ContextCompat.getColor(context, R.color.examine_text_tltle_orange));
        } else {
            holder.mTvStatus.setText("正常");
            holder.mTvStatus.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    class ViewHodler extends RecyclerView.ViewHolder {

        private LinearLayout mLayoutItem;
        //时间
        private TextView mTvTime;
        //客户
        private TextView mTvClient;
        //联系人
        private TextView mTvContacts;
        //地址
        private TextView mTvAddress;
        //状态
        private TextView mTvStatus;

        public ViewHodler(View itemView) {
            super(itemView);
            mLayoutItem = (LinearLayout) itemView.findViewById(R.id.layout_item);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvClient = (TextView) itemView.findViewById(R.id.tv_add_contact_client);
            mTvContacts = (TextView) itemView.findViewById(R.id.tv_contacts);
            mTvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            mTvStatus = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }
}
