/*
 * Holds the files queued for sending and shows each by name with a delete icon. The backing list
 * is created lazily by whichever mutator or getList runs first. Callers can replace the whole list
 * with one file, append files, or add and remove attachment beans matched by their attachment id.
 * Tapping a row's delete icon removes that entry and posts a DataNumEvent on the default EventBus,
 * so other code can refresh its count.
 */
package com.day.likecrm.sendData.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.sendData.bean.AttachBean;
import com.day.likecrm.sendData.bean.FileBean;
import com.day.likecrm.sendData.event.DataNumEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SendDataAdapter extends RecyclerView.Adapter<SendDataAdapter.HolderView> {
    private Context context;
    private List<FileBean> fileBeanList;

    public SendDataAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends every entry of the given list, creating the backing list on first use.
     */
    public void addList(List<FileBean> list) {
        if (fileBeanList != null) {
            fileBeanList.addAll(list);
        } else {
            fileBeanList = new ArrayList<>();
            fileBeanList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the list and leaves exactly this one file in it; removeAll on the list itself clears
     * every element.
     */
    public void setFlieBean(FileBean fileBean) {
        if (fileBeanList != null) {
            fileBeanList.removeAll(fileBeanList);
            fileBeanList.add(fileBean);
        } else {
            fileBeanList = new ArrayList<>();
            fileBeanList.add(fileBean);
        }
        notifyDataSetChanged();
    }

    public void addFlieBean(FileBean fileBean) {
        if (fileBeanList != null) {
            fileBeanList.add(fileBean);
        } else {
            fileBeanList = new ArrayList<>();
            fileBeanList.add(fileBean);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so a caller's edits change what the adapter shows without
     * notifying it.
     */
    public List<FileBean> getList() {
        if (fileBeanList == null) {
            fileBeanList = new ArrayList<>();
        }
        return fileBeanList;
    }

    /**
     * Converts an attachment into a FileBean of type 1. The bean's prodAttachId becomes the
     * FileBean id, and delectBean matches on that same id.
     */
    public void addBean(AttachBean.ReturnDataBean bean) {
        if (fileBeanList == null) {
            fileBeanList = new ArrayList<>();
        }
        FileBean fileBean = new FileBean();
        fileBean.setType(1);
        fileBean.setName(bean.getFileName());
        fileBean.setLocation(bean.getPath());
        fileBean.setId(bean.getProdAttachId());
        fileBeanList.add(fileBean);
        notifyDataSetChanged();
    }

    /**
     * Expects the backing list to exist already and every stored id to be non-null. Removes
     * entries whose id equals the attachment's prodAttachId.
     */
    public void delectBean(AttachBean.ReturnDataBean bean) {
        for (int i = 0; i < fileBeanList.size(); i++) {
            if (fileBeanList.get(i).getId().equals(bean.getProdAttachId())) {
                fileBeanList.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public HolderView onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_send_data, viewGroup, false);
        return new HolderView(v);
    }

    @Override
    public void onBindViewHolder(HolderView holder, final int position) {
        holder.mTvName.setText(fileBeanList.get(position).getName());

        // Removes by the position captured at bind time. notifyDataSetChanged rebinds every row,
        // so each row's captured position is refreshed after the removal.
        holder.mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fileBeanList.remove(position);
                EventBus.getDefault().post(new DataNumEvent());
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return fileBeanList != null ? fileBeanList.size() : 0;
    }

    class HolderView extends RecyclerView.ViewHolder {
        private TextView mTvName;
        private ImageView mIvDelete;

        public HolderView(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_name);
            mIvDelete = itemView.findViewById(R.id.iv_delete);
        }
    }
}
