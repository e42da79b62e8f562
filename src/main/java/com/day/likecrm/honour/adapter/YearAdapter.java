/*
 * Shows four consecutive years in a grid and pages through them four at a time. setList either
 * keeps a caller's list or, given null or empty, builds the four years before the constructor's
 * year; changeData then pages backward or forward from the current first or last item. A tap marks
 * that item selected, posts a type-3 HonourPopEvent with the whole list and the chosen year on the
 * default EventBus, then calls the optional listener.
 */
package com.day.likecrm.honour.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.honour.bean.DateBean;
import com.day.likecrm.honour.bean.HonourPopEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class YearAdapter extends RecyclerView.Adapter<YearAdapter.ViewHodler> {
    private List<DateBean> list = new ArrayList<>();
    /**
     * Scratch copy of the previous page, filled at the start of changeData and emptied at its end
     * so the next call starts clean.
     */
    private List<DateBean> list2=new ArrayList<>();
    private Context context;
    private int year;
    public YearAdapter(Context context,int year){
        this.context=context;
        this.year=year;
    }

    /**
     * A non-empty list is kept as the same object, not copied, so later paging and selection also
     * change the caller's list.
     */
    public void setList(List<DateBean> list) {
        if(list!=null&&list.size()>0){
            this.list =list;
        }else{
            changeData(3);
        }

        notifyDataSetChanged();
    }

    public List<DateBean> getList() {
        return list;
    }

    /**
     *
     * @param type 1-前一页   2- 后一页  3--显示自己
     */
    public  void changeData(int type){
        // The old page is copied first because list is cleared next, and its first or last year is
        // still needed.
        list2.addAll(list);
        list.clear();
        if(type==1){
            // Going back from a page starting at F builds F-1 down to F-4; the reverse makes it
            // ascending, F-4 to F-1.
            for (int i=0;i<4;i++){
                DateBean bean = new DateBean();
                bean.setDate(list2.get(0).getDate()-(i+1));
                list.add(bean);
            }

            Collections.reverse(list);
        }else if(type==2){
            // Going forward from a page ending at L gives L+1 to L+4, already ascending.
            for (int i=0;i<4;i++){
                DateBean bean = new DateBean();
                bean.setDate(list2.get(list2.size()-1).getDate()+(i+1));
                list.add(bean);
            }
        }else if(type==3){
            // With year Y this gives Y-4 to Y-1 after the reverse, so Y itself is not on the first
            // page.
            for (int i=0;i<4;i++){
                DateBean bean = new DateBean();
                bean.setDate(year-(i+1));
                list.add(bean);
            }

            Collections.reverse(list);
        }
        // For a type outside 1 to 3 no branch runs, and the page is left empty.
        list2.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_honour_yaer_adapter,null);
        ViewHodler viewHolder = new ViewHodler(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHodler holder, final int position) {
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
                // Selection is kept on the DateBean objects, so the posted list carries which year
                // was picked.
                setSelect(position);
                HonourPopEvent event = new HonourPopEvent(null,null,list,list.get(position).getDate()+"",3);
                EventBus.getDefault().post(event);
                if(listener!=null){
                    listener.OnClick();
                }
            }
        });
    }


    private void  setSelect(int position){
        for (int i=0;i<list.size();i++){
            if(i==position){
                list.get(i).setSelect(true);
            }else{
                list.get(i).setSelect(false);
            }
        }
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
