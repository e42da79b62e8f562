/*
 * Shows report comments as rows with the commenter, a display time, an optional "reply to" prefix
 * and the text. setList swaps the backing list, addList appends to it, and remove deletes one row;
 * each of them rebinds every row. A tap on a row passes its bean to the registered listener. A
 * long press passes the row's position, delete flag, commenter id and name, comment id and the row
 * view, so the listener can decide whether and how to delete.
 */
package com.day.likecrm.battlefield.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.battlefield.bean.BattlefieldCommentBean;
import com.day.likecrm.util.DateUtils;

import java.util.List;

/**
 * 评论
 */

public class BattCommentAdapter extends RecyclerView.Adapter<BattCommentAdapter.ViewHodler> {
    private Context context;
    private List<BattlefieldCommentBean.ReturnDataBean> list;
    private MyOnClickListener listener;

    public BattCommentAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the backing list without copying it; a null list shows zero rows.
     */
    public void setList(List<BattlefieldCommentBean.ReturnDataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list set by setList, so setList must have supplied a non-null list first; a
     * null argument is ignored.
     */
    public void addList(List<BattlefieldCommentBean.ReturnDataBean> list) {
        if (list != null) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Rows are rebound after the removal, so the positions captured by the long-press listeners
     * match the shortened list again.
     */
    public void remove(int position) {
        this.list.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_details_comment, null);

        return new ViewHodler(view);
    }

    @Override
    public void onBindViewHolder(final ViewHodler holder, final int position) {
        // The position is captured at bind time; the full rebinds in setList, addList and remove
        // keep it current.
        final BattlefieldCommentBean.ReturnDataBean bean = this.list.get(position);
        // Comment times are parsed with the pattern "yyyy-MM-dd HH:mm:ss" and turned into display
        // text.
        holder.tv_comment_time.setText(DateUtils.formatDisplayTime(bean.getCommentTime(),"yyyy-MM-dd HH:mm:ss"));
        holder.tv_user_name.setText(bean.getPersonName());
        // Example: a reply to "Li" shows the prefix "回复Li:" above the content; without a reply
        // name the prefix view is hidden, so a recycled row never keeps an old prefix.
        if (!TextUtils.isEmpty(bean.getReplyPersonName())) {
            holder.tv_reply_comment.setText("回复"+bean.getReplyPersonName()+":");
            holder.tv_reply_comment.setVisibility(View.VISIBLE);
        }else {
            holder.tv_reply_comment.setVisibility(View.GONE);
        }
        holder.tv_reply_comment_content.setText(bean.getCommentContent());
        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(bean);
                }
            }
        });
        holder.layout_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.delectComment(position, bean.getIsDel(), bean.getPersonId(), bean.getPersonName(), bean.getCommentId(), holder.layout_item);
                }
                // Returning true consumes the long press, so the tap listener does not fire as
                // well.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.list != null ? this.list.size() : 0;
    }

    class ViewHodler extends RecyclerView.ViewHolder {
        ImageView iv_user_head;
        TextView tv_user_name;
        TextView tv_comment_time;
        TextView tv_reply_comment;
        TextView tv_reply_comment_content;
        View layout_item;

        public ViewHodler(View itemView) {
            super(itemView);
            layout_item = itemView.findViewById(R.id.layout_item);
            iv_user_head = (ImageView) itemView.findViewById(R.id.iv_user_head);
            tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
            tv_comment_time = (TextView) itemView.findViewById(R.id.tv_comment_time);
            tv_reply_comment = (TextView) itemView.findViewById(R.id.tv_reply_comment);
            tv_reply_comment_content = (TextView) itemView.findViewById(R.id.tv_reply_comment_content);
        }
    }
    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is optional, and both callbacks are skipped while it is null.
     */
    public interface MyOnClickListener {
        void onItemClick(BattlefieldCommentBean.ReturnDataBean bean);
        void delectComment(int i, int isDel, String commentPersonId, String commentPersonName,String commentId,View view);
    }
}
