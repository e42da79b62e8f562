/*
 * Shows who liked a report, with each person's name and a like time formatted by TimeUtil, in a
 * RecyclerView. setList swaps the backing list and addList appends to it; both rebind every row. A
 * like time that cannot be parsed is logged and leaves that row's time text as it was.
 */
package com.day.likecrm.battlefield.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.battlefield.bean.BattlefieldLikeBean;
import com.day.likecrm.common.util.TimeUtil;

import java.text.ParseException;
import java.util.List;

/**
 * 点赞
 */

public class BattLikeAdapter extends RecyclerView.Adapter<BattLikeAdapter.ViewHodler> {
    private Context context;
    private List<BattlefieldLikeBean.ReturnDataBean> list;

    public BattLikeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself; a null list gives zero rows.
     */
    public void setList(List<BattlefieldLikeBean.ReturnDataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list from setList, which must be non-null by then; a null argument changes
     * nothing.
     */
    public void addList(List<BattlefieldLikeBean.ReturnDataBean> list) {
        if (list != null) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_like, null, false);

        return new ViewHodler(view);
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, final int position) {
        final BattlefieldLikeBean.ReturnDataBean bean = this.list.get(position);
        holder.tv_name.setText(bean.getPersonName());
        // TimeUtil.getTime throws ParseException for a time it cannot parse; only the stack trace
        // is printed, and the row's other text is still set.
        try {
            holder.tv_time.setText(TimeUtil.getTime(bean.getLikeTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return this.list != null ? this.list.size() : 0;
    }

    class ViewHodler extends RecyclerView.ViewHolder {
        private ImageView iv_user_head;
        private TextView tv_name;
        private TextView tv_time;

        public ViewHodler(View itemView) {
            super(itemView);
            iv_user_head = (ImageView) itemView.findViewById(R.id.iv_user_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
