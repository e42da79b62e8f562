/*
 * Binds timed-reminder items into swipe rows for a BaseQuickAdapter list, using that library's
 * holder and click routing. convert fills each row from one TimedReminder: a text color from its
 * status, a schedule line built from its period and actual date, a creator line, and a summary of
 * the people reminded. The delete pane is registered as a child click, so removing an item is left
 * to whatever item-child click listener the owner sets on the adapter.
 */
package com.day.likecrm.alarmremind.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.day.likecrm.R;
import com.day.likecrm.alarmremind.bean.Person;
import com.day.likecrm.alarmremind.bean.TimedReminder;
import com.day.likecrm.common.util.TimeUtil;
import com.day.likecrm.memo.view.swipe.SwipeLayout;

import java.text.SimpleDateFormat;
import java.util.List;

import org.joda.time.DateTime;

/**
 * 提醒列表的适配器
 */
public class AlarmReminderAdapter extends BaseQuickAdapter<TimedReminder, AlarmReminderAdapter.ViewHolder> {

    /**
     * Every row inflates alarm_reminder_list_item, and the list passed in becomes the adapter's
     * backing data.
     */
    public AlarmReminderAdapter(List<TimedReminder> data) {
        super(R.layout.alarm_reminder_list_item, data);
    }

    @Override
    protected void convert(final ViewHolder holder, final TimedReminder item) {
        // Rows are recycled, so a swipe left open on an earlier item is closed before the new item
        // is drawn.
        holder.swipeLayout.close(true);
        holder.addOnClickListener(R.id.linear_del);

        // Status 0 gets the dark text color; any other status is drawn grey.
        if (item.getReminderStatus() == 0) {
            holder.tvReminderContent.setTextColor(Color.parseColor("#373737"));
        } else {
            holder.tvReminderContent.setTextColor(Color.parseColor("#999999"));
        }
        try {
            holder.tvReminderContent.setText(item.getContent());
            int period = item.getPeriod();
            StringBuffer stringBuffer = new StringBuffer();
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // actualDate must match yyyy-MM-dd HH:mm:ss. If parsing fails, the catch below logs
            // it, and the time, creator and participant views keep what the recycled row showed
            // before.
            DateTime dt = new DateTime(sf.parse(item.getActualDate()));
            SimpleDateFormat dformat = new SimpleDateFormat("HH:mm");
            // Take an actual time of 08:30 on the 15th: period 1 gives 每天 08:30, period 3 gives
            // 每月15日 08:30, and period 4 gives month, day and time. An unknown period leaves the
            // buffer empty, so only 提醒 appears.
            switch (period) {
                //单次提醒
                case 0:
                    stringBuffer.append(TimeUtil.getTime(item.getActualDate()));
                    break;
                //每天提醒
                case 1:
                    stringBuffer.append("每天").append(" ").append(dformat.format(dt.toDate()));
                    break;
                //每周提醒
                case 2:
                    // getDayOfWeek returns the Joda ISO day, 1 for Monday through 7 for Sunday,
                    // and TimeUtil.getWeek turns that number into the label.
                    stringBuffer.append("每周").append(TimeUtil.getWeek(dt.getDayOfWeek())).append(" ").append(dformat.format(dt.toDate()));
                    break;
                //每月提醒
                case 3:
                    stringBuffer.append("每月").append(dt.getDayOfMonth()).append("日").append(" ").append(dformat.format(dt.toDate()));
                    break;
                //每年提醒
                case 4:
                    SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
                    stringBuffer.append("每年").append(format.format(dt.toDate()));
                    break;
                default:
                    break;
            }
            stringBuffer.append("提醒");
            holder.tvTime.setText(stringBuffer.toString());
            StringBuffer strBufCreatror = new StringBuffer("由").append(item.getInitiatorName()).append("创建");
            holder.tvReminderCreator.setText(strBufCreatror.toString());


            // The first person is always named. With more than one, the second is named and the
            // total is counted, so three people show as 提醒给A、B等3人 and one person shows as 提醒给A. An
            // empty list makes get(0) throw into the catch below.
            List<Person> personList = item.getPersonList();

            StringBuffer strBuf = new StringBuffer("提醒给");
            strBuf.append(personList.get(0).getPersonName());
            if (personList.size() != 1) {
                strBuf.append("、");
                strBuf.append(personList.get(1).getPersonName());
                strBuf.append("等");
                strBuf.append(personList.size());
                strBuf.append("人");
            }
            holder.tvParticipant.setText(strBuf.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the row's views, looked up once when the library creates the holder.
     */
    public class ViewHolder extends BaseViewHolder {
        TextView tvReminderContent;
        TextView tvTime;
        TextView tvParticipant;
        SwipeLayout swipeLayout;
        LinearLayout linearDel;
        TextView tvReminderCreator;

        public ViewHolder(View itemView) {
            super(itemView);
            tvReminderContent = (TextView) itemView.findViewById(R.id.tv_reminder_content);
            tvTime = (TextView) itemView.findViewById(R.id.tv_reminder_time);
            tvParticipant = (TextView) itemView.findViewById(R.id.tv_reminder_participant);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipelayout);
            linearDel = (LinearLayout) itemView.findViewById(R.id.linear_del);

            // Both swipe directions are turned off here, while the delete pane is still set as the
            // right-edge pull-out view.
            swipeLayout.setLeftSwipeEnabled(false);
            swipeLayout.setRightSwipeEnabled(false);
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            swipeLayout.addDrag(SwipeLayout.DragEdge.Right, linearDel);

            tvReminderCreator = (TextView) itemView.findViewById(R.id.tv_reminder_creator);
        }
    }

}
