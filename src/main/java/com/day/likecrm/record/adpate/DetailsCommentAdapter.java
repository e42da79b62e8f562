/*
 * Shows the comments under a record detail in a RecyclerView, each row giving the sender, time, an
 * optional reply target and the text. setList replaces the list and addList appends a page to it,
 * and both refresh all rows. Taps and long presses on a row are passed, with the bound comment, to
 * the OnMyClick set through setListent. The listener is read at the moment of the touch, so one
 * set after binding still takes effect.
 */
package com.day.likecrm.record.adpate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.util.TimeUtil;
import com.day.likecrm.record.entity.RecordCommentData;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 详情评论区的Adapter
 */

public class DetailsCommentAdapter extends RecyclerView.Adapter<DetailsCommentAdapter.ViewHodler> {
    /**
     * onItemClick also receives the holder, so the receiver can work with the tapped row's views.
     */
    public interface OnMyClick {
        void onItemClick(RecordCommentData bean, ViewHodler holder);

        void onItemLongClick(RecordCommentData bean, View v);
    }

    private List<RecordCommentData> list;
    private Context mContext;
    private OnMyClick listener;

    /**
     * The empty ArrayList is overwritten by the argument on the next line, so a null argument
     * leaves list null. getItemCount and addList check for that.
     */
    public DetailsCommentAdapter(Context context, List<RecordCommentData> list) {
        this.list = new ArrayList<>();
        this.mContext = context;
        this.list = list;
    }

    public void setList(List<RecordCommentData> list) {
        if (list != null) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Items are appended one by one into the held list, which may be the caller's own. An empty or
     * null page, or a null held list, changes nothing and skips the refresh.
     */
    public void addList(List<RecordCommentData> list) {
        if (list != null && list.size() > 0) {
            if (this.list != null) {
                for (RecordCommentData bean : list) {
                    this.list.add(bean);
                }
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_details_comment, null, false);
        return new ViewHodler(view);
    }

    @Override
    public void onBindViewHolder(final ViewHodler holder, int position) {
        final RecordCommentData data = list.get(position);
        // If the send time cannot be parsed, the trace is printed and a recycled holder keeps the
        // previous row's time text.
        try {
            holder.tv_comment_time.setText(TimeUtil.getTime1(data.getTimeSend()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.tv_user_name.setText(data.getPersonName());
        // The reply prefix is hidden when there is no target or the target is the sender. For
        // example, sender "B" with target "A" shows "回复A:", while target "B" hides it.
        if (TextUtils.isEmpty(data.getToReviewName()) || data.getToReviewName().equals(data.getPersonName())) {
            holder.tv_reply_comment.setVisibility(View.GONE);
        } else {
            holder.tv_reply_comment.setText("回复" + data.getToReviewName() + ":");
            holder.tv_reply_comment.setVisibility(View.VISIBLE);
        }
        holder.tv_reply_comment_content.setText(data.getContent());

        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(data, holder);
                }
            }
        });
        holder.layout_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onItemLongClick(data, holder.layout_item);
                }
                // Returning true consumes the long press, so a tap is not also delivered after it.
                return true;
            }
        });
    }

    public void setListent(OnMyClick listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return list == null || list.size() <= 0 ? 0 : list.size();
    }

    public class ViewHodler extends RecyclerView.ViewHolder {
        ImageView iv_user_head;
        TextView tv_user_name, tv_comment_time, tv_reply_comment, tv_reply_comment_content;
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
}
