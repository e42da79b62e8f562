/*
 * Shows attachment file names in a RecyclerView whose rows behave by mode. In mode 1 each row
 * carries a link icon, and a tap opens that attachment through AccessoryUtils. In any other mode
 * each row carries a checkbox drawable tied to the item's selected flag, and a tap flips the flag
 * and redraws the list. setList does not notify, so callers refresh the adapter after swapping
 * data.
 */
package com.day.likecrm.client.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.record.entity.AccesspryBean;
import com.day.likecrm.record.entity.AttachmentData;
import com.day.likecrm.util.AccessoryUtils;

import java.util.ArrayList;
import java.util.List;

public class AttListAdapter extends RecyclerView.Adapter<AttListAdapter.MyViewHolder> {

    private Context mContext;
    private List<AttachmentData> list;
    /**
     * Read at bind time for the icon and again at click time for the action. After setMode, rows
     * keep their old icon until the adapter is refreshed, while taps already follow the new mode.
     */
    private int mode = 1;//1=【点击查看】模式  2=【文件筛选】模式


    public AttListAdapter(Context context) {
        this.mContext = context;
        list = new ArrayList<>();
    }

    public void setList(List<AttachmentData> list) {
        // Keeps the caller's list object itself, and changes show only after the caller notifies
        // the adapter.
        this.list=list;
    }
    public List<AttachmentData>getList() {
        return list;
    }

    public void setMode(int mode) {
        this.mode=mode;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.att_list_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final AttachmentData data = list.get(position);
        holder.tv.setText(data.getFileName());
        if (mode==1) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.client_content_icon_link_nor);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            holder.tv.setCompoundDrawables(null, null, drawable, null);
        } else {
            // Recycled rows get this item's own selection, so a previous row's state does not
            // carry over.
            holder.tv.setSelected(data.isSelected());
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.checkbox_style);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            holder.tv.setCompoundDrawables(null, null, drawable, null);
        }
        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode==1) {
                    AccessoryUtils myUtils = new AccessoryUtils();
                    // The whole list is converted on each tap to pick one entry by the position
                    // captured at bind, so the converted list must keep the order and size of
                    // list.
                    AccesspryBean bean = AccessoryUtils.accessoryTransform(list).get(position);
                    myUtils.accesspryExamine(bean, holder.tv, mContext);
                } else {
                    //设置选中状态
                    AttachmentData data = list.get(position);
                    data.setSelected(!data.isSelected());
                    // Redraws every row so the flipped selection appears in the checkbox drawable.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv;

        public MyViewHolder(View view) {
            super(view);
            tv = (TextView) view.findViewById(R.id.att_list_itemTV);
        }
    }
}
