/*
 * Shows the attachments in a record detail view in one of three forms: remote attachments by name,
 * local images as thumbnails, and other local files as a name with a type icon. addList, setList,
 * isDelete and the delete flow all share one list, and each change calls notifyDataSetChanged. The
 * delete icon on an item is shown only while that item's isDelete flag is set. Tapping it opens a
 * HintDiglog whose cancel callback removes the item and then reports its position through
 * OnDeleteClick.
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
import com.day.likecrm.view.HintDiglog;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件的AdapterView
 */
public class DetailsAccesspryAdapter extends BaseAdapter {

    public interface OnDeleteClick {
        void OnDelete(int position);
    }

    private Context mContext;
    private List<AccesspryBean> list;
    private OnDeleteClick listener;

    /**
     * A null list becomes an empty ArrayList. A non-null list is held as the same object, so
     * removals also show in the caller's list.
     */
    public DetailsAccesspryAdapter(Context context, List<AccesspryBean> list) {
        this.mContext = context;
        if (list == null) {
            this.list = new ArrayList<>();
        } else {
            this.list = list;
        }
    }

    public void addList(AccesspryBean err) {
        if (this.list != null) {
            list.add(err);
            this.notifyDataSetChanged();
        }
    }

    /**
     * A null argument is ignored and the current list stays.
     */
    public void setList(List<AccesspryBean> list) {
        if (list != null) {
            this.list = list;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Sets the flag on every current item, so all delete icons switch on or off together. Items
     * added later keep their own flag until this is called again.
     */
    public void isDelete(boolean isDelete) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).isDelete = isDelete;
        }
        this.notifyDataSetChanged();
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
        ViewHolder holder = null;
        // views are never recycled, a fresh item is inflated every time
        if (true) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_accesspry_girdview, null);

            holder.iv_accesspry_type = (ImageView) convertView.findViewById(R.id.iv_accesspry_type);
            holder.iv_delete_accesspry = (ImageView) convertView.findViewById(R.id.iv_delete_accesspry);
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);

            holder.view_accesspry = convertView.findViewById(R.id.view_accesspry);
            holder.tv_accesspry_name = (TextView) convertView.findViewById(R.id.tv_accesspry_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AccesspryBean bean = list.get(position);
        // isNetWork is tested first, so a remote attachment always shows as a name and icon, even
        // when its type is 0.
        if (bean.isNetWork) {
            holder.view_accesspry.setVisibility(View.VISIBLE);
            holder.iv_image.setVisibility(View.GONE);
            holder.tv_accesspry_name.setText(bean.name);
            // Substring tests run in order and the first hit wins. For example, a suffix "docx" is
            // caught by the "doc" test. A suffix that matches no test keeps the layout's own icon.
            if (bean.suffix.contains("png") || bean.suffix.contains("jpg")) {
                holder.iv_accesspry_type.setImageResource(R.drawable.icon_image);
            } else if (bean.suffix.contains("doc") || bean.suffix.contains("docx")) {
                holder.iv_accesspry_type.setImageResource(R.drawable.icon_doc);
            } else if (bean.suffix.contains("dxls") || bean.suffix.contains("xlsx")) {
                holder.iv_accesspry_type.setImageResource(R.drawable.icon_excel);
            } else if (bean.suffix.contains("ppt") || bean.suffix.contains("pptx")) {
                holder.iv_accesspry_type.setImageResource(R.drawable.icon_ppt);
            } else if (bean.suffix.contains("txt")) {
                holder.iv_accesspry_type.setImageResource(R.drawable.icon_txt);
            }
        } else if (bean.type == 0) {
            holder.view_accesspry.setVisibility(View.GONE);
            holder.iv_image.setVisibility(View.VISIBLE);
            if (bean.bitmap != null) {
                holder.iv_image.setImageBitmap(bean.bitmap);
            }
        } else {
            holder.view_accesspry.setVisibility(View.VISIBLE);
            holder.iv_image.setVisibility(View.GONE);
            holder.tv_accesspry_name.setText(bean.name);
            if (bean.suffix.contains("png") || bean.suffix.contains("jpg")) {
                holder.iv_accesspry_type.setImageResource(R.drawable.icon_image);
            } else if (bean.suffix.contains("doc") || bean.suffix.contains("docx")) {
                holder.iv_accesspry_type.setImageResource(R.drawable.icon_doc);
            } else if (bean.suffix.contains("dxls") || bean.suffix.contains("xlsx")) {
                holder.iv_accesspry_type.setImageResource(R.drawable.icon_excel);
            } else if (bean.suffix.contains("ppt") || bean.suffix.contains("pptx")) {
                holder.iv_accesspry_type.setImageResource(R.drawable.icon_ppt);
            } else if (bean.suffix.contains("txt")) {
                holder.iv_accesspry_type.setImageResource(R.drawable.icon_txt);
            }
        }
        // Visibility is set in both cases, so the delete icon follows each item's own flag.
        if (bean.isDelete) {
            holder.iv_delete_accesspry.setVisibility(View.VISIBLE);
        } else {
            holder.iv_delete_accesspry.setVisibility(View.GONE);
        }
        // The listener captures the position at bind time. The item removed is whichever one sits
        // at that index when the dialog is answered.
        holder.iv_delete_accesspry.setOnClickListener(new DeleteClickListener(position));
        return convertView;
    }

    public void onListener(DetailsAccesspryAdapter.OnDeleteClick listener) {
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
            // The dialog is shown before its texts, icon and listener are set. Nothing is removed
            // until one of its callbacks runs.
            final HintDiglog diglog = new HintDiglog(mContext);
            diglog.show();
            diglog.setConfirmText("取消", mContext.getResources().getColor(R.color.part_content_color));
            diglog.setCancelText("确定", mContext.getResources().getColor(R.color.part_content_color));
            diglog.setContent("删除该附件");
            diglog.setIcon(0);
            diglog.setListener(new HintDiglog.OnClick() {
                @Override
                public void confirm() {
                    diglog.dismiss();
                }

                @Override
                public void cancel() {
                    list.remove(position);
                    if (listener != null) {
                        listener.OnDelete(position);
                    }
                    DetailsAccesspryAdapter.this.notifyDataSetChanged();
                    diglog.dismiss();
                }
            });

        }
    }
}
