/*
 * Shows the custom tables of a sales log as titled rows in a RecyclerView. In mode 1 a row shows a
 * link icon; in every other mode it shows a checkbox drawable tied to the item's selected flag. A
 * tap in mode 2 flips the flag. A tap in mode 1, or any mode other than 2, starts AddTableActivity
 * for a result. It passes the title, content, canEdit flag and row index, with request code 1000.
 * The constructor casts its context to Activity, so it must be given one.
 */
package com.day.likecrm.record.adpate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.record.activity.AddTableActivity;
import com.day.likecrm.record.entity.SalesLogBean;

import java.util.ArrayList;
import java.util.List;

public class LogTableAdapter extends RecyclerView.Adapter<LogTableAdapter.MyViewHolder> {

    private Context mContext;
    private Activity activity;
    private List<SalesLogBean.ReturnDataBean> list;
    /**
     * 1 shows the link icon and opens the editor on tap. 2 toggles selection on tap. Other values
     * show the checkbox but still open the editor.
     */
    private int mode = 1;
    /**
     * Defaults to false and is passed to the editor as "canEdit" on every launch.
     */
    boolean canEdit;

    public LogTableAdapter(Context context) {
        this.mContext = context;
        // Throws ClassCastException unless the context is an Activity. startActivityForResult
        // needs that Activity.
        this.activity = (Activity) context;
        list = new ArrayList<>();
    }

    // 是否可编辑
    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setList(List<SalesLogBean.ReturnDataBean> list) {
        this.list = list;
        // Unlike the attachment adapter, setting the list here redraws right away.
        this.notifyDataSetChanged();
    }

    /**
     * Sets every item's flag to false, despite the name, and does not redraw. Callers must notify
     * to update the checkboxes.
     */
    public void setAllSelected() {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setSelected(false);
            }
        }
    }

    public List<SalesLogBean.ReturnDataBean> getList() {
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
        // Reuses the attachment row layout, so only its TextView is bound.
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.att_list_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final SalesLogBean.ReturnDataBean data = list.get(position);
        holder.tv.setText(data.getTitle());
        if (mode == 1) {
            Drawable d = mContext.getResources().getDrawable(R.drawable.client_content_icon_link_nor);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            holder.tv.setCompoundDrawables(null, null, d, null);
        } else {
            // The item's flag becomes the TextView's selected state, which the compound checkbox
            // drawable shares.
            holder.tv.setSelected(data.isSelected());
            Drawable d = mContext.getResources().getDrawable(R.drawable.checkbox_style);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            holder.tv.setCompoundDrawables(null, null, d, null);
        }
        // The intent carries the bean captured at bind time and the bound position. The "index"
        // extra lets the result be matched back to this row.
        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 1) {
                    // 进入自定义列表的增加与修改
                    Intent intent = new Intent(mContext, AddTableActivity.class);
                    intent.putExtra("title", data.getTitle());
                    intent.putExtra("content", data.getContent());
                    intent.putExtra("canEdit", canEdit);
                    intent.putExtra("index", position);
                    // The hosting Activity gets the result in onActivityResult under request code
                    // 1000.
                    activity.startActivityForResult(intent, 1000);
                } else if (mode == 2) {
                    SalesLogBean.ReturnDataBean data = list.get(position);
                    data.setSelected(!data.isSelected());
                    notifyDataSetChanged();
                } else {
                    Intent intent = new Intent(mContext, AddTableActivity.class);
                    intent.putExtra("title", data.getTitle());
                    intent.putExtra("content", data.getContent());
                    intent.putExtra("canEdit", canEdit);
                    intent.putExtra("index", position);
                    activity.startActivityForResult(intent, 1000);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return list != null ? list.size() : 0;
    }

    /**
     * Holds the single title TextView of a row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv;

        public MyViewHolder(View view) {
            super(view);
            tv = (TextView) view.findViewById(R.id.att_list_itemTV);
        }
    }

}
