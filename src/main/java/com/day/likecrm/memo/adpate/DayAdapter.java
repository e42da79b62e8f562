/*
 * Lists days as RecyclerView rows. Each row shows a month-day and weekday header, followed by
 * either a nested list of that day's tasks or a no-data label. For a day with tasks, every bind
 * builds a new TaskAdapter and passes it this adapter's edit flag and task listener, so both must
 * be set before rows are bound to take effect. The nested list gets an explicit height sized to
 * its task count.
 */
package com.day.likecrm.memo.adpate;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.analysis.utils.DensityUtils;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.TimeUtil;
import com.day.likecrm.memo.entity.Schedule;
import com.day.likecrm.memo.entity.TaskEntity;

import java.text.SimpleDateFormat;
import java.util.List;

public class DayAdapter extends RecyclerView.Adapter<DayAdapter.MyViewHolder> {


    Context mContext;
    List<Schedule> data;

    /**
     * Forwarded to every TaskAdapter that onBindViewHolder builds.
     */
    private boolean isNotEdit;//是否不能删除

    private TaskAdapter.OnTaskOperationListener onTaskOperationListener;

    public DayAdapter(Context context, List<Schedule> list) {

        isNotEdit = false;//默认都能编辑

        this.mContext = context;
        this.data = list;

    }

    public void setOnTaskOperationListener(TaskAdapter.OnTaskOperationListener onTaskOperationListener) {
        this.onTaskOperationListener = onTaskOperationListener;
    }


    /**
     * Swaps only the list reference, so the caller must notify the adapter for the rows to redraw.
     */
    public void setData(List<Schedule> data) {
        this.data = data;
    }


    public void setNotEdit(boolean notEdit) {
        isNotEdit = notEdit;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_date2, parent, false);
        MyViewHolder myHolder = new MyViewHolder(view);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Schedule schedule = data.get(position);

        //日期
        String format = new SimpleDateFormat("MM月dd日").format(schedule.getDate()) + "  " + TimeUtil.getWeek(StringUtil.longdateStr(schedule.getDate()));
        // The header is the month and day in MM月dd日 form, then two spaces, then the weekday text
        // that TimeUtil derives from the same date.
        holder.tvGroup.setText(format);

        List<TaskEntity> list = schedule.getList();
        //有任务
        if (list != null && list.size() != 0) {
            holder.tvNodata.setVisibility(View.GONE);
            holder.rvTaskList.setVisibility(View.VISIBLE);
            // A fresh TaskAdapter is built on each bind, so no task-level adapter state survives
            // when this day is rebound.
            TaskAdapter taskAdapter = new TaskAdapter(mContext, list);
            taskAdapter.setNotEdit(isNotEdit);//设置是否可以编辑


            if (onTaskOperationListener != null) {
                taskAdapter.setOnTaskOperationListener(onTaskOperationListener);
            }
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            holder.rvTaskList.setLayoutManager(manager);

            DefaultItemAnimator itemAnimator = new DefaultItemAnimator();//防止局部刷新时候的闪动
            itemAnimator.setSupportsChangeAnimations(false);
            holder.rvTaskList.setItemAnimator(itemAnimator);

            holder.rvTaskList.setAdapter(taskAdapter);

            //动态设置recycleview 的高度
            int height = list.size() * DensityUtils.dp2px(mContext, 50f);
            // Allows 50 dp per task, so 3 tasks on a 2.0 density screen give 300 px. This sizes
            // the nested list to hold one 50 dp slot per task.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            holder.rvTaskList.setLayoutParams(linearParams);

        } else {
            //无任务
            holder.tvNodata.setVisibility(View.VISIBLE);
            // A recycled holder may still show its list from an earlier day with tasks, so the
            // list is hidden explicitly.
            holder.rvTaskList.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // data must be non-null, since the constructor and setData store it exactly as given.
        return data.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvGroup;
        TextView tvWeather;
        TextView tvNodata;//没有任务的dataview
        RecyclerView rvTaskList;//内容

        public MyViewHolder(View itemView) {
            super(itemView);
            tvGroup = (TextView) itemView.findViewById(R.id.group);
            tvWeather = (TextView) itemView.findViewById(R.id.weather);
            tvNodata = (TextView) itemView.findViewById(R.id.tv_nodata);
            rvTaskList = (RecyclerView) itemView.findViewById(R.id.rv_task_list);
        }
    }


}
