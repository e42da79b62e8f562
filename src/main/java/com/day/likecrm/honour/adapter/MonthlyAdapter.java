/*
 * Shows a twelve-cell month grid for one year and marks the cell that matches a given "year-month"
 * time. changeData(year) builds the cells and must run before anything shows, because the list
 * starts empty. Tapping a cell posts a type 1 HonourPopEvent carrying "year-month", which
 * HonourActivity's onMessageEvent handles, and then notifies the optional listener.
 */
package com.day.likecrm.honour.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.honour.bean.DateBean;
import com.day.likecrm.honour.bean.HonourPopEvent;
import com.day.likecrm.honour.bean.TimeBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MonthlyAdapter extends RecyclerView.Adapter<MonthlyAdapter.ViewHodler> {

    private List<DateBean> list = new ArrayList<>();
    private Context context;
    /**
     * Year of the shown cells; 0 until changeData sets it. It also prefixes the posted
     * "year-month".
     */
    private int yeas;       //年
    /**
     * Parsed selected time; it stays null when the constructor gets null, and then no cell is
     * marked.
     */
    private TimeBean nowTime;
    private onClick listener;

    public MonthlyAdapter(Context context, String nowTime) {
        this.context = context;
        if (nowTime != null) {
            this.nowTime = transferTime(nowTime);
        }
    }

    /**
     * Rebuilds cells 1 to 12 and marks one only when yeas equals the selected year. E.g. nowTime
     * "2017-3" with changeData(2017) marks cell 3, while changeData(2016) marks none.
     */
    public void changeData(int yeas) {
        this.yeas = yeas;
        list.clear();
        for (int i = 0; i < 12; i++) {
            DateBean bean = new DateBean();
            bean.setDate(i + 1);
            if (nowTime != null) {
                if (yeas == nowTime.getYear() && bean.getDate() == nowTime.getMonth()) {
                    bean.setSelect(true);
                } else {
                    bean.setSelect(false);
                }
            } else {
                bean.setSelect(false);
            }
            list.add(bean);
        }
        notifyDataSetChanged();
    }

    /**
     * 将2017-03 时间转换成 类
     */
    private TimeBean transferTime(String time) {
        // E.g. "2017-03" gives year 2017 and month 3. Null or empty input leaves the bean
        // untouched; a string without "-" throws ArrayIndexOutOfBoundsException.
        TimeBean bean = new TimeBean();
        if (!TextUtils.isEmpty(time)) {
            String[] times = time.split("-");
            bean.setYear(Integer.valueOf(times[0]));
            bean.setMonth(Integer.valueOf(times[1]));
        }
        return bean;
    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_honour_adapter, null);
        ViewHodler viewHolder = new ViewHodler(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, final int position) {
        DateBean dateBean = list.get(position);
        holder.tv_date.setText(dateBean.getDate() + "");
        if (dateBean.isSelect()) {
            holder.tv_date.setBackgroundResource(R.drawable.shape_honour_down);
            holder.tv_date.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.tv_date.setBackgroundResource(R.drawable.shape_honour_up);
            holder.tv_date.setTextColor(ContextCompat.getColor(context, R.color.part_content_color));
        }

        holder.tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping cell 5 after changeData(2017) posts "2017-5" with type 1, which
                // HonourActivity parses with its own transferTime.
                HonourPopEvent event = new HonourPopEvent(yeas + "-" + list.get(position).getDate(), null, null, null, 1);
                EventBus.getDefault().post(event);
                // The callback runs after the event is posted; it is skipped when no listener was
                // set.
                if (listener != null) {
                    listener.OnClick();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    class ViewHodler extends RecyclerView.ViewHolder {

        private TextView tv_date;

        public ViewHodler(View itemView) {
            super(itemView);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }

    public void setListener(onClick listener) {
        this.listener = listener;
    }

    public interface onClick {
        void OnClick();
    }


}
