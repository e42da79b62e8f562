/*
 * Shows attachment items in an AdapterView, each as an image thumbnail or as a file name with an
 * icon chosen from its suffix. One list is changed by addList, setList and the delete buttons, and
 * each change is followed by notifyDataSetChanged so the view redraws. A delete click removes the
 * item at the position it was bound with, then reports that position to the OnDeleteClick set
 * through onListener.
 */
package com.day.likecrm.record.adpate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.record.entity.AccesspryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件的AdapterView
 */

public class AccesspryAdapter extends BaseAdapter {

    /**
     * Told which position was removed. By the time it runs, the item is already gone from the
     * list.
     */
    public interface OnDeleteClick {
        void OnDelete(int position);
    }

    private Context mContext;
    private List<AccesspryBean> list;
    private AccesspryAdapter.OnDeleteClick listener;

    /**
     * A null list becomes an empty ArrayList, so list is non-null from here on. A non-null list is
     * held as the same object, so later removals also show in the caller's list.
     */
    public AccesspryAdapter(Context context, List<AccesspryBean> list) {
        this.mContext = context;
        if (list == null) {
            this.list = new ArrayList<>();
        } else {
            this.list = list;
        }
    }

    /**
     * Appends one item. The null check never fails, because the constructor and setList never
     * store null.
     */
    public void addList(AccesspryBean err) {
        if (this.list != null) {
            list.add(err);
            this.notifyDataSetChanged();
        }
    }

    /**
     * A null argument is ignored, and the current list and display stay as they are.
     */
    public void setList(List<AccesspryBean> list) {
        if (list != null) {
            this.list = list;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list == null || list.size() <= 0 ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccesspryAdapter.ViewHolder holder = null;
        // views are never recycled, a fresh item is inflated every time
        if (true) {
            holder = new AccesspryAdapter.ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_accesspry_girdview, null);

            holder.iv_accesspry_type = (ImageView) convertView.findViewById(R.id.iv_accesspry_type);
            holder.iv_delete_accesspry = (ImageView) convertView.findViewById(R.id.iv_delete_accesspry);
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);

            holder.view_accesspry = convertView.findViewById(R.id.view_accesspry);
            holder.tv_accesspry_name = (TextView) convertView.findViewById(R.id.tv_accesspry_name);
            convertView.setTag(holder);
        } else {
            holder = (AccesspryAdapter.ViewHolder) convertView.getTag();
        }
        AccesspryBean bean = list.get(position);
        // Type 0 hides the name block and shows the stored bitmap. Any other type shows the name
        // and a type icon.
        if (bean.type == 0) {
            holder.view_accesspry.setVisibility(View.GONE);
            holder.iv_image.setVisibility(View.VISIBLE);
            if (bean.bitmap != null) {
                holder.iv_image.setImageBitmap(bean.bitmap);
            }
        } else {
            holder.view_accesspry.setVisibility(View.VISIBLE);
            holder.iv_image.setVisibility(View.GONE);
            holder.tv_accesspry_name.setText(bean.name);
            // Suffixes are matched by substring in this order, and the first test that hits wins.
            // A suffix of "docx" is already caught by "doc", and "xlsx" is caught before "xls" is
            // tried. A suffix that matches no test keeps the layout's own icon.
            if (bean.suffix.contains("png") || bean.suffix.contains("jpg")) {
                holder.iv_accesspry_type.setImageResource(R.drawable.icon_image);
            } else if (bean.suffix.contains("doc") || bean.suffix.contains("docx")) {
                holder.iv_accesspry_type.setImageResource(R.drawable.icon_doc);
            } else if (bean.suffix.contains("dxls") || bean.suffix.contains("xlsx") || bean.suffix.contains("xls")) {
                holder.iv_accesspry_type.setImageResource(R.drawable.icon_excel);
            } else if (bean.suffix.contains("ppt") || bean.suffix.contains("pptx")) {
                holder.iv_accesspry_type.setImageResource(R.drawable.icon_ppt);
            } else if (bean.suffix.contains("txt")) {
                holder.iv_accesspry_type.setImageResource(R.drawable.icon_txt);
            }
        }
        // Each bind creates a new listener that captures this position. A click removes whatever
        // item sits at that index.
        holder.iv_delete_accesspry.setOnClickListener(new DeleteClickListener(position));
        return convertView;
    }

    public void onListener(AccesspryAdapter.OnDeleteClick listener) {
        this.listener = listener;
    }

    private class ViewHolder {
        ImageView iv_accesspry_type, iv_delete_accesspry, iv_image;
        View view_accesspry;
        TextView tv_accesspry_name;
    }

    private class DeleteClickListener implements View.OnClickListener {
        private int position;

        public DeleteClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The item is removed before the callback runs. The refresh comes last, so the view
            // reflects the shorter list.
            list.remove(position);
            if (listener != null) {
                listener.OnDelete(position);
            }
            AccesspryAdapter.this.notifyDataSetChanged();
        }
    }
}
