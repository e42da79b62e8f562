/*
 * Lists one summary card per customer or clue that has been sent material. Each card shows the
 * send count, the read count and the total reading time. The delete icon opens a PopupDeleteData
 * for that organisation, and tapping the card starts DataDetailsActivity with the organisation's
 * id, name and type. setList replaces the data, and addList appends a further page only once a
 * list has been set.
 */
package com.day.likecrm.sendData.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.sendData.View.PopupDeleteData;
import com.day.likecrm.sendData.activity.DataDetailsActivity;
import com.day.likecrm.sendData.bean.CustomCardBean;

import java.util.List;

public class SendDataMianAdapter extends RecyclerView.Adapter<SendDataMianAdapter.HolderView> {
    private Context context;
    private List<CustomCardBean.ReturnDataBean> list;

    public SendDataMianAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list itself, so addList later appends into that same list.
     */
    public void setList(List<CustomCardBean.ReturnDataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Does nothing if either list is null, so appending before setList has no effect.
     */
    public void addList(List<CustomCardBean.ReturnDataBean> list) {
        if (list == null || this.list == null) {
            return;
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public HolderView onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_send_data_main, viewGroup, false);

        return new HolderView(v);
    }

    @Override
    public void onBindViewHolder(HolderView holder, int i) {
        final CustomCardBean.ReturnDataBean bean = list.get(i);
        // Counts are placed into fixed Chinese labels, with "份" (copies) for sends and "次" (times)
        // for reads.
        holder.mTvDataNum.setText("累计发送资料: " + bean.getSendCount() + "份");
        holder.mTvReadNum.setText("累计阅读次数: " + bean.getReadCount() + "次");
        // TextUtils.isEmpty also treats null as empty, so a missing duration shows the fixed
        // zero-seconds text.
        if (!TextUtils.isEmpty(bean.getReadDepthStr())) {
            holder.mTvReadDate.setText("累计阅读时长：" + bean.getReadDepthStr());
        } else {
            holder.mTvReadDate.setText("累计阅读时长：0秒");
        }
        //客户名字
        holder.mTvName.setText(bean.getToOrgName());

        // toOrgType 1 means a clue, which is shown with its alias; any other value is labelled as
        // a customer. For either kind, isVisible 0 replaces the label with a "has been deleted"
        // message.
        if (bean.getToOrgType() == 1) {
            if (bean.getIsVisible() == 0) {
                holder.mTvClueName.setText("该线索已被删除");

            } else {
                holder.mTvClueName.setText("线索: " + bean.getToOrgAlias());
            }
        } else {
            if (bean.getIsVisible() == 0) {
                holder.mTvClueName.setText("该客户已被删除");

            } else {
                holder.mTvClueName.setText("客户");
            }
        }

        // The popup receives the organisation's id and type and is anchored on the delete icon.
        // The list itself is not changed here.
        holder.mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupDeleteData popupDeleteData = new PopupDeleteData(context, bean.getToOrgId(), bean.getToOrgType());

                popupDeleteData.show(holder.mIvDelete);
            }
        });

        holder.mLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extra keys customId, customName and toOrgType are the names the target
                // activity has to look up.
                Intent intent = new Intent(context, DataDetailsActivity.class);
                intent.putExtra("customId", bean.getToOrgId());
                intent.putExtra("customName", bean.getToOrgName());
                intent.putExtra("toOrgType", bean.getToOrgType());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Caches the card's child views, including the whole-card view that takes the tap.
     */
    class HolderView extends RecyclerView.ViewHolder {
        private TextView mTvName;
        private ImageView mIvDelete;
        private TextView mTvDataNum;
        private TextView mTvReadNum;
        private TextView mTvReadDate;
        private View mLayoutView;
        private TextView mTvClueName;

        public HolderView(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_name);
            mIvDelete = itemView.findViewById(R.id.iv_delete);
            mTvDataNum = itemView.findViewById(R.id.tv_data_num);
            mTvReadNum = itemView.findViewById(R.id.tv_read_num);
            mTvReadDate = itemView.findViewById(R.id.tv_read_date);
            mLayoutView = itemView.findViewById(R.id.layout_view);
            mTvClueName = itemView.findViewById(R.id.tv_clue_name);
        }
    }
}
