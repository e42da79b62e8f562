/*
 * RecyclerView adapter that shows each GroupEntity as one TextView holding its corpname. The
 * view's selected state mirrors the entity's selected flag. A tap on a row flips that flag on the
 * entity itself and redraws every row, so the list holds the selection state rather than the
 * adapter. The list reference is swapped through setList.
 */
package com.day.likecrm.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.main.entity.GroupEntity;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Starts at 1 and is only stored and returned here; binding in this class never reads it.
     */
    private int mode=1;
    private List<GroupEntity> list;

    public GroupListAdapter(Context mContext) {
        this.mContext = mContext;
        list=new ArrayList<>();
    }
    public void setList(List<GroupEntity> list) {
        // Replaces the reference without notifying RecyclerView, so rows refresh only when the
        // caller notifies afterwards. A null list makes getItemCount report 0.
        this.list = list;
    }
    public List<GroupEntity> getList() {
        return list;
    }
    public void setMode(int mode) {
        this.mode = mode;
    }
    public int getMode() {
        return mode;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.group_list_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder,final int position) {
       // The row text comes from corpname, and setSelected drives any selected-state styling in
       // the item layout.
       final GroupEntity data=list.get(position);
        holder.tv.setText(data.getCorpname());
       holder.tv.setSelected(data.isSelected());
        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entity is read again from the current list at the bound position, its flag
                // is inverted, and then the whole data set is notified so every row rebinds with
                // its new state.
                GroupEntity data=list.get(position);
                data.setSelected(data.isSelected()?false:true);
               notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both yield 0; otherwise the list size is returned, e.g. 3 entities
        // give 3 rows.
        return list==null||list.size()==0 ?0:list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        public MyViewHolder(View view){
            super(view);
             tv= (TextView) view.findViewById(R.id.group_list_itemTV);
        }
    }


}
