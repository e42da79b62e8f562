/*
 * Shows work logs in a RecyclerView, choosing for each row between a full log layout and a draft
 * layout. The mode given at construction decides whether getItemViewType ever yields the draft
 * type. onCreateViewHolder inflates the layout for that type, and onBindViewHolder fills the
 * matching holder from the log at the same position. Row taps go to the OnItemClick listener; for
 * non-draft rows, setRead then switches the row's icons to their read look. The list is filled
 * through the set and add methods, none of which notify the RecyclerView, so callers must do that
 * themselves.
 */
package com.day.likecrm.record.adpate;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.util.TimeUtil;
import com.day.likecrm.record.entity.ReceivedLog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class RecordNewAdapter  extends RecyclerView.Adapter{

    private Context context;
    /**
     * Backing list. setReceivedLogList can replace it with the caller's own list object, and
     * addReceivedLogList then appends into that same object. After such a replacement it may be
     * null, which getItemCount treats as empty.
     */
    private List<ReceivedLog> receivedLogList;

    /**
     * With 0, every row uses the full layout; any other value lets draft logs use the draft layout
     * (see getItemViewType).
     */
    private int mode = 0;

    public RecordNewAdapter(Context context, int mode){
        this.context = context;
        this.mode = mode;
        receivedLogList = new ArrayList<>();
    }

    /**
     * Appends to the current list without notifying the adapter, so the caller must call a notify
     * method afterwards for the new rows to appear.
     */
    public void addReceivedLogList(List<ReceivedLog> logList){
        receivedLogList.addAll(logList);
    }

    /**
     * Keeps the given reference rather than copying it, so later changes the caller makes to that
     * list show up here once the adapter is notified.
     */
    public void setReceivedLogList(List<ReceivedLog> logList){
        receivedLogList = logList;
    }

    public List<ReceivedLog> getReceivedLogList(){
        return receivedLogList;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the full log row and type 1 the draft row, and onCreateViewHolder relies on
        // these two values. In mode 0 drafts are never told apart, so a log with isSend "0" still
        // gets type 0.
        if (mode == 0) {
            return 0;
        }else {
            //  "1"：发出的；其他：草稿
            if (receivedLogList.get(position).getIsSend().equals("1")) {
                return 0;
            }else {
                return 1;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        // Any view type other than 0 is treated as a draft.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.record_list_item_new, parent, false);
            holder = new ViewHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.record_list_draft_item, parent, false);
            holder = new ViewDraftHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The click listeners below capture this log and position, so each callback reports the
        // row as it was when it was bound.
        final ReceivedLog log = receivedLogList.get(position);

        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;

            // The icon depends on the type name and the read flag: isRead "0" gives the plain
            // icon, and any other value gives the _not variant, which setRead also uses.
            if (log.getLogTypeName().equals("日报")) {
                if (log.getIsRead().equals("0")) {
                    viewHolder.typeName.setImageResource(R.drawable.record_day);
                }else {
                    viewHolder.typeName.setImageResource(R.drawable.record_day_not);
                }
            }else if (log.getLogTypeName().equals("周报")) {
                if (log.getIsRead().equals("0")) {
                    viewHolder.typeName.setImageResource(R.drawable.record_week);
                }else {
                    viewHolder.typeName.setImageResource(R.drawable.record_week_not);
                }
            }else if (log.getLogTypeName().equals("月报")) {
                if (log.getIsRead().equals("0")) {
                    viewHolder.typeName.setImageResource(R.drawable.record_month);
                }else {
                    viewHolder.typeName.setImageResource(R.drawable.record_month_not);
                }
            }

            // TimeUtil.getTime reformats getTimeSend. If it throws ParseException, only the send
            // date is skipped and the rest of the row is still filled.
            try {
                viewHolder.sendDate.setText("提交时间:" + TimeUtil.getTime(log.getTimeSend()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            viewHolder.tv_record_date.setText(log.getTimeShow());
            // The title joins the person name and the type name with "的".
            viewHolder.name.setText(log.getPersonName() + "的" + log.getLogTypeName());
            // Each count is appended to an empty string so that setText receives text whatever
            // type the getter returns.
            viewHolder.tv_read_num.setText(log.getIsReadNum() + "");
            viewHolder.tv_like_num.setText(log.getLikeNum() + "");
            viewHolder.tv_comment_num.setText(log.getReviewNum() + "");

            // The comment icon shows the reminder variant only when newReviewNum parses to a
            // number above 0, such as "2"; "0" gives the plain icon.
            if (!TextUtils.isEmpty(log.getNewReviewNum())) {
                if (Integer.valueOf(log.getNewReviewNum()) > 0) {
                    viewHolder.tv_comment_num.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.log_icon_comment_remind), null, null, null);
                }else {
                    viewHolder.tv_comment_num.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.log_icon_comment_not), null, null, null);
                }
            }

            // Each tap first reports to the listener, which must already be set through
            // setListener, and then marks the row as read on screen.
            viewHolder.view_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.intemClick(log, position);
                    setRead(viewHolder,log);
                }
            });

            // 点击阅读图标
            viewHolder.view_read_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.itemReadClick(log, position);
                    setRead(viewHolder,log);
                }
            });

            // 点击评论图标
            viewHolder.view_comment_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.itemCommentClick(log, position);
                    setRead(viewHolder,log);
                }
            });

            // 点击点赞图标
            viewHolder.view_like_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.itemLikeClike(log, position);
                    setRead(viewHolder,log);
                }
            });
        }else if(holder instanceof ViewDraftHolder) {
            // Drafts always show the _not icon variants and report only whole-row taps, with no
            // read marking.
            ViewDraftHolder viewHolder = (ViewDraftHolder) holder;

            if (log.getLogTypeName().equals("日报")) {
                viewHolder.typeName.setImageResource(R.drawable.record_day_not);
            }else if (log.getLogTypeName().equals("周报")) {
                viewHolder.typeName.setImageResource(R.drawable.record_week_not);
            }else if (log.getLogTypeName().equals("月报")) {
                viewHolder.typeName.setImageResource(R.drawable.record_month_not);
            }

            viewHolder.name.setText(log.getPersonName() + "的" + log.getLogTypeName());
            try {
                // Both dates sit inside the try, so a ParseException from getTime also leaves the
                // creation date unset.
                viewHolder.updateDate.setText("更新时间:" + TimeUtil.getTime(log.getTimeSend()));
                viewHolder.tv_creart_date.setText(log.getTimeShow());
            } catch (ParseException e) {
                e.printStackTrace();
            }


            viewHolder.view_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.intemClick(log, position);
                }
            });
        }
    }

    /**
     * Switches the row's type icon and comment icon to their read variants. Only the views change;
     * the log's fields are not modified here, so a later rebind derives the icons from the log
     * again.
     */
    private void setRead(ViewHolder viewHolder,ReceivedLog log){
        if (log.getLogTypeName().equals("日报")) {
            viewHolder.typeName.setImageResource(R.drawable.record_day_not);
        }else if (log.getLogTypeName().equals("周报")) {
            viewHolder.typeName.setImageResource(R.drawable.record_week_not);
        }else if (log.getLogTypeName().equals("月报")) {
            viewHolder.typeName.setImageResource(R.drawable.record_month_not);
        }
        viewHolder.tv_comment_num.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.log_icon_comment_not), null, null, null);
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, because setReceivedLogList can store null.
        return receivedLogList != null ? receivedLogList.size() : 0;
    }

    /**
     * Holder for the full log layout; the view_* fields are the tap targets around the read,
     * comment and like counters.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private View view_layout;
        private TextView tv_read_num,tv_comment_num,tv_like_num,tv_record_date;// 阅读、评论、点赞数量
        private ImageView typeName;
        private TextView name;
        private TextView sendDate;// 发送日期
        private View view_read_num,view_comment_num,view_like_num;

        public ViewHolder(View itemView) {
            super(itemView);
            view_layout = itemView.findViewById(R.id.view_layout);
            typeName = (ImageView) itemView.findViewById(R.id.record_list_item_typeName);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            sendDate = (TextView) itemView.findViewById(R.id.record_list_item_sendDate);
            tv_read_num = (TextView) itemView.findViewById(R.id.tv_read_num);
            tv_comment_num = (TextView) itemView.findViewById(R.id.tv_comment_num);
            tv_like_num = (TextView) itemView.findViewById(R.id.tv_like_num);
            view_read_num = itemView.findViewById(R.id.view_read_num);
            view_comment_num = itemView.findViewById(R.id.view_comment_num);
            view_like_num = itemView.findViewById(R.id.view_like_num);
            tv_record_date = (TextView) itemView.findViewById(R.id.tv_record_date);
        }
    }

    /**
     * Holder for the draft layout, which has no counters.
     */
    private class ViewDraftHolder extends RecyclerView.ViewHolder {
        private View view_layout;
        private TextView updateDate,tv_creart_date;// 更新时间
        private ImageView typeName;
        private TextView name;

        public ViewDraftHolder(View itemView) {
            super(itemView);
            view_layout = itemView.findViewById(R.id.view_layout);
            typeName = (ImageView) itemView.findViewById(R.id.record_list_item_typeName);
            name = (TextView) itemView.findViewById(R.id.record_list_item_name);
            updateDate = (TextView) itemView.findViewById(R.id.tv_update_time);
            tv_creart_date = (TextView) itemView.findViewById(R.id.tv_creart_date);
        }
    }

    /**
     * Receives every row tap. It must be set through setListener before any row is tapped.
     */
    private OnItemClick listener;

    /**
     * Each callback receives the row's log and adapter position. The four callbacks cover a
     * whole-row tap and taps on the read, comment and like counters.
     */
    public interface OnItemClick{
        void intemClick(ReceivedLog log, int position);

        // 点击阅读图标
        void itemReadClick(ReceivedLog log, int position);

        void itemCommentClick(ReceivedLog log, int position);

        void itemLikeClike(ReceivedLog log, int position);
    }

    public void setListener(OnItemClick listener) {
        this.listener = listener;
    }
}
