/*
 * Shows the four quarters of one year as a grid and marks the quarter given at construction when
 * the shown year matches it. The list starts empty, so changeData(year) must be called before
 * anything appears, and it runs again on every year change. A tap posts a type-2 HonourPopEvent
 * holding "year-quarter" on the default EventBus, then calls the optional listener, which the
 * popup uses to dismiss itself.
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

public class QuarterAdapter extends RecyclerView.Adapter<QuarterAdapter.ViewHodler> {
    private List<DateBean> list = new ArrayList<>();
    private Context context;
    /**
     * month is a "year-quarter" string; when it is null, nowTime stays null and changeData marks
     * no cell.
     */
    public QuarterAdapter(Context context,String month){
        this.context=context;
        if(month!=null){
            nowTime=transferTime(month);
        }
    }
    private TimeBean nowTime;
    /**
     * The year currently shown; set by changeData and read again at tap time to build the posted
     * string.
     */
    private int yeas;
    public  void changeData(int yeas){
        this.yeas=yeas;
        list.clear();
        // Quarters are numbered 1 to 4; with nowTime parsed from "Y-3" and yeas equal to Y, only
        // the item with date 3 is selected, and in any other year none is.
        for (int i=0;i<4;i++){
            DateBean bean = new DateBean();
            bean.setDate(i+1);
            if(nowTime!=null){
                if(yeas==nowTime.getYear()){
                    if(bean.getDate()==nowTime.getMonth()){
                        bean.setSelect(true);
                    }else{
                        bean.setSelect(false);
                    }
                }else{
                    bean.setSelect(false);
                }
            }else{
                bean.setSelect(false);
            }

            list.add(bean);
        }
        notifyDataSetChanged();
    }

    /**
     * Splits on "-" and stores the second number in the month field, so here it holds the quarter;
     * an empty string leaves the bean unset, input without "-" throws
     * ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
     */
    private TimeBean transferTime(String time){
        TimeBean bean = new TimeBean();
        if(!TextUtils.isEmpty(time)){
            String[] times = time.split("-");
            bean.setYear(Integer.valueOf(times[0]));
            bean.setMonth(Integer.valueOf(times[1]));
        }

        return  bean;
    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_honour_adapter,null);
        ViewHodler viewHolder = new ViewHodler(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, final int position) {
        final DateBean dateBean = list.get(position);
        holder.tv_date.setText( dateBean.getDate()+"");

        if(dateBean.isSelect()){
            holder.tv_date.setBackgroundResource(R.drawable.shape_honour_down);
            holder.tv_date.setTextColor(ContextCompat.getColor(context,R.color.white));
        }else{
            holder.tv_date.setBackgroundResource(R.drawable.shape_honour_up);
            holder.tv_date.setTextColor(ContextCompat.getColor(context,R.color.part_content_color));
        }

        holder.tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts only the quarter slot with type 2, for example "Y-2" for the second cell
                // while year Y is shown; the selection flags are not changed here.
                HonourPopEvent event = new HonourPopEvent(null,yeas+"-"+list.get(position).getDate(),null,null,2);
                EventBus.getDefault().post(event);
                if(listener!=null){
                    listener.OnClick();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list!=null&&list.size()>0?list.size():0;
    }

    public interface onClick{
        void OnClick();
    }
    private onClick listener;
    public void setListener(onClick listener){
        this.listener=listener;
    }

    class ViewHodler extends RecyclerView.ViewHolder {
        private TextView tv_date;
        public ViewHodler(View itemView) {
            super(itemView);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
        }

    }

}
