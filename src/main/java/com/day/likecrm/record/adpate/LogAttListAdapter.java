/*
 * Shows attachment rows in a RecyclerView, and the mode field decides how each row looks and what
 * a tap does. In mode 1 each row shows a link icon, and a tap passes the item to
 * AccessoryUtils.accesspryExamine. In any other mode each row shows a checkbox drawable tied to
 * the bean's selected flag, and a tap flips that flag. isAll sets every flag at once. An icon
 * matching the file suffix is picked on each bind.
 */
package com.day.likecrm.record.adpate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.record.entity.AccesspryBean;
import com.day.likecrm.util.AccessoryUtils;

import java.util.ArrayList;
import java.util.List;

public class LogAttListAdapter extends RecyclerView.Adapter<LogAttListAdapter.MyViewHolder> {

    private Context mContext;
    private List<AccesspryBean> list;
    /**
     * 1 means browse mode. Any other value means selection mode. setMode does not refresh the
     * rows, so callers must notify after changing it.
     */
    private int mode = 1;

    public LogAttListAdapter(Context context) {
        this.mContext = context;
        list = new ArrayList<>();
    }

    /**
     * Replaces the backing list by reference without refreshing, so callers must call
     * notifyDataSetChanged. getItemCount reads list.size() directly, so the list must be non-null
     * once the adapter is attached.
     */
    public void setList(List<AccesspryBean> list) {
        this.list = list;
    }

    /**
     * 全选与不全选
     */
    public void isAll(boolean isAll) {
        // With a null list nothing is changed and no refresh happens.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setSelected(isAll);
            }
            this.notifyDataSetChanged();
        }
    }

    public List<AccesspryBean> getList() {
        // Swaps a null list for an empty one so callers always get a list. The returned list is
        // the same object the rows are drawn from.
        if (list == null) {
            list = new ArrayList<>();
        }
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
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.att_list_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final AccesspryBean data = list.get(position);
        holder.tv.setText(data.getName());
        if (mode == 1) {
            Drawable d = mContext.getResources().getDrawable(R.drawable.client_content_icon_link_nor);
            // setCompoundDrawables draws with the bounds already set on the drawable, so the
            // bounds are set to the intrinsic size first.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            holder.tv.setCompoundDrawables(null, null, d, null);
        } else {
            // The bean's flag is copied into the TextView's selected state, which its compound
            // drawable shares.
            holder.tv.setSelected(data.isSelected());
            Drawable d = mContext.getResources().getDrawable(R.drawable.checkbox_style);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            holder.tv.setCompoundDrawables(null, null, d, null);
        }
        //文件类型图标
        if (data.suffix.contains("png") || data.suffix.contains("jpg")) {
            holder.iv_image_icon.setImageResource(R.drawable.icon_image);
        } else if (data.suffix.contains("doc") || data.suffix.contains("docx")) {
            holder.iv_image_icon.setImageResource(R.drawable.icon_doc);
        } else if (data.suffix.contains("dxls") || data.suffix.contains("xlsx") || data.suffix.contains("xls")) {
            holder.iv_image_icon.setImageResource(R.drawable.icon_excel);
        } else if (data.suffix.contains("ppt") || data.suffix.contains("pptx")) {
            holder.iv_image_icon.setImageResource(R.drawable.icon_ppt);
        } else if (data.suffix.contains("txt")) {
            holder.iv_image_icon.setImageResource(R.drawable.icon_txt);
        }
        // The listener reads mode when tapped, not when bound. So a mode change takes effect on
        // the next tap even before the rows redraw.
        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 1) {
                    //浏览文件
                    AccessoryUtils utils = new AccessoryUtils();
                    utils.accesspryExamine(list.get(position),
                            holder.tv, mContext);
                } else {
                    // Flips the item's flag and then redraws every row, so the checkbox state
                    // follows the bean.
                    AccesspryBean data = list.get(position);
                    data.setSelected(!data.isSelected());
                    notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the row's TextView and its file-type ImageView so each bind skips the view lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        ImageView iv_image_icon;

        public MyViewHolder(View view) {
            super(view);
            tv = (TextView) view.findViewById(R.id.att_list_itemTV);
            iv_image_icon = (ImageView) view.findViewById(R.id.iv_image_icon);
        }
    }

}
