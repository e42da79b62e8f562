/*
 * Binds the list of reminder categories on the main reminder screen, one NewMessageData per row,
 * using item_remind_main. Each row shows a time label picked by DateUtils.getRencentTime and
 * formatted from the TimeBean returned by TimeUtils.getTime. It also shows an optional bottom line
 * with the latest title and an unread badge, plus an icon and title chosen by message type.
 * Tapping a row opens ReminderActvity with that row's messageType as the "messageType" extra,
 * which decides the title and the query there.
 */
package com.day.likecrm.remind.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.remind.actvity.ReminderActvity;
import com.day.likecrm.remind.bean.NewMessageData;
import com.day.likecrm.util.DateUtils;
import com.day.likecrm.util.TimeUtils;
import com.day.likecrm.util.bean.TimeBean;
import com.day.likecrm.view.CircleView;

import java.util.List;

public class RemindMainAdapter extends RecyclerView.Adapter<RemindMainAdapter.HolderView> {
    private Context mContext;
    /**
     * The caller's list is kept by reference, so the caller must notify the adapter after changing
     * it.
     */
    private List<NewMessageData> list;

    public RemindMainAdapter(Context context, List<NewMessageData> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public RemindMainAdapter.HolderView onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_remind_main,
                parent, false);

        return new HolderView(v);
    }

    @Override
    public void onBindViewHolder(RemindMainAdapter.HolderView holder, int position) {
        final NewMessageData data = list.get(position);
        // The same createTime is parsed twice: TimeUtils gives the date parts, and DateUtils gives
        // the category that picks which parts are shown.
        TimeBean bean = TimeUtils.getTime(data.getCreateTime());
        DateUtils utils = new DateUtils();
        int type = utils.getRencentTime(data.getCreateTime());
        // Category 1 shows hour:minute, 2 shows "昨天", 3 shows year/month/day, and any other value
        // clears the label so a recycled row shows no stale time.
        switch (type) {
            case 1:
                holder.tv_record_time.setText(bean.hour + ":" + bean.minute);
                break;
            case 2:
                holder.tv_record_time.setText("昨天");
                break;
            case 3:
                holder.tv_record_time.setText(bean.year + "/" + bean.month + "/" + bean.day);
                break;
            default:
                holder.tv_record_time.setText("");
                break;
        }

        // The bottom line is hidden only when there are no new messages and no title; a row with a
        // count of 3 and an empty title still shows the badge.
        if (data.getNewNum() <= 0 && TextUtils.isEmpty(data.getTitle())) {
            holder.view_buttom.setVisibility(View.GONE);
        } else {
            holder.view_buttom.setVisibility(View.VISIBLE);
            holder.tv_record_content.setText(data.getTitle());
            // The badge is shown only for a positive count, and it is hidden again otherwise
            // because rows are recycled.
            if (data.getNewNum() > 0) {
                holder.cv_record_num.setVisibility(View.VISIBLE);
                holder.cv_record_num.setNotifiText(data.getNewNum());
            } else {
                holder.cv_record_num.setVisibility(View.GONE);
            }
        }
        // Each listed type sets both the icon and the title text; unlisted types set neither.
        switch (data.getMessageType()) {
            case 11://日志
                holder.im_icon_record.setImageResource(R.drawable.remind_icon_log_show);
                holder.tv_record_title.setText("日志");
                break;
            case 12://任务
                holder.im_icon_record.setImageResource(R.drawable.remind_icon_task_show);
                holder.tv_record_title.setText("任务");
                break;
            case 13://公告
                holder.im_icon_record.setImageResource(R.drawable.remind_icon_notice_show);
                holder.tv_record_title.setText("公告");
                break;
            case 14://系统
                holder.im_icon_record.setImageResource(R.drawable.remind_icon_system_show);
                holder.tv_record_title.setText("系统");

                break;
            case 15://资讯
                holder.im_icon_record.setImageResource(R.drawable.remind_icon_con_show);
                holder.tv_record_title.setText("资讯");
                break;
            case 16://客户
                holder.im_icon_record.setImageResource(R.drawable.remind_icon_coustom_show);
                holder.tv_record_title.setText("客户");
                break;
            case 17://合同
                holder.im_icon_record.setImageResource(R.drawable.remind_icon_pact_show);
                holder.tv_record_title.setText("合同");
                break;
            case 18://联系人
                holder.im_icon_record.setImageResource(R.drawable.remind_icon_contact_show);
                holder.tv_record_title.setText("联系人");
                break;
            case 19://机会
                holder.im_icon_record.setImageResource(R.drawable.remind_icon_opp_show);
                holder.tv_record_title.setText("机会");
                break;
            case 20://外勤
                holder.im_icon_record.setImageResource(R.drawable.remind_icon_sign_show);
                holder.tv_record_title.setText("外勤");
                break;
            case 21://线索
                holder.im_icon_record.setImageResource(R.drawable.remind_icon_clues_show);
                holder.tv_record_title.setText("线索");
                break;
            case 22://审批
                holder.im_icon_record.setImageResource(R.drawable.remind_icon_examine_show);
                holder.tv_record_title.setText("审批");
                break;
            case 23://荣誉榜
                holder.im_icon_record.setImageResource(R.drawable.remind_icon_honor_show);
                holder.tv_record_title.setText("荣誉榜");
                break;
            case 24://提醒
                holder.im_icon_record.setImageResource(R.drawable.remind_icon_alarm);
                holder.tv_record_title.setText("提醒");
                // For type 24 the content line is replaced, with title text when childType is 0
                // and content text otherwise; this runs even when the bottom line is hidden.
                if (data.getChildType() == 0L) {
                    holder.tv_record_content.setText(data.getTitle());
                } else {
                    holder.tv_record_content.setText(data.getContent());
                }
                break;
            case 25://发资料
                holder.im_icon_record.setImageResource(R.drawable.remind_icon_send_data_show);
                holder.tv_record_title.setText("发资料");
                break;
            default:
                break;
        }
        // The listener captures this position's data, so the launched screen gets that row's type,
        // for example 12 for "任务".
        holder.layout_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent opportunityIntent = new Intent(mContext, ReminderActvity.class);
                opportunityIntent.putExtra("messageType", data.getMessageType());
                mContext.startActivity(opportunityIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so binding never runs against it.
        return list != null ? list.size() : 0;
    }

    /**
     * Looks up each row's views once at creation so that binding only sets values.
     */
    class HolderView extends RecyclerView.ViewHolder {
        private ImageView im_icon_record;
        private TextView tv_record_title, tv_record_time, tv_record_content;
        private CircleView cv_record_num;
        private View layout_record, view_buttom;

        public HolderView(View itemView) {
            super(itemView);
            layout_record = itemView.findViewById(R.id.layout_record);
            im_icon_record = (ImageView) itemView.findViewById(R.id.im_icon_record);
            tv_record_title = (TextView) itemView.findViewById(R.id.tv_record_title);
            tv_record_content = (TextView) itemView.findViewById(R.id.tv_record_content);
            tv_record_time = (TextView) itemView.findViewById(R.id.tv_record_time);
            cv_record_num = (CircleView) itemView.findViewById(R.id.cv_record_num);
            view_buttom = itemView.findViewById(R.id.view_buttom);
        }
    }
}
