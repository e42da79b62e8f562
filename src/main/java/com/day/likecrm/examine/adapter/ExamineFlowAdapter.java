/*
 * Binds approval records into RecyclerView rows, one row per record. A record whose uuid equals
 * "100" is drawn as an in-progress placeholder, which hides the time, the content block and the
 * arrow. Every other record shows its time, person, status name and an optional reason line.
 * Holders are recycled, so each branch sets the visibility of every view the other branch changes.
 */
package com.day.likecrm.examine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.examine.bean.ExamineDetailBean;

import java.util.List;

public class ExamineFlowAdapter extends RecyclerView.Adapter<ExamineFlowAdapter.FlowViewHolder> {
    private List<ExamineDetailBean.ReturnDataBean.ApprovalRecListBean> list;
    private Context mContext;

    public ExamineFlowAdapter(List<ExamineDetailBean.ReturnDataBean.ApprovalRecListBean> list, Context context) {
        this.list = list;
        mContext = context;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setList(List<ExamineDetailBean.ReturnDataBean.ApprovalRecListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        // A null or empty list yields zero rows, so onBindViewHolder is never reached with a null
        // list.
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public FlowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_examine_flow, parent, false);
        FlowViewHolder viewHolder = new FlowViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final FlowViewHolder holder, int position) {
        ExamineDetailBean.ReturnDataBean.ApprovalRecListBean bean = list.get(position);
        // The null check comes first so records without a uuid fall through to the normal row.
        if (bean.getUuid() != null && bean.getUuid().equals("100")) {
            holder.layout_underway.setVisibility(View.VISIBLE);
            holder.layout_content.setVisibility(View.GONE);
            holder.examineTime.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the arrow's space, so the placeholder row keeps the
            // same layout width as the normal rows.
            holder.detail_more_imageView1.setVisibility(View.INVISIBLE);
        } else {
            // Concatenation converts whatever getTimeStr returns into text for the TextView.
            holder.examineTime.setText("" + bean.getTimeStr());
            holder.examinePerson.setText(bean.getPersonName());
            holder.examineType.setText(bean.getStatusName());
            // TextUtils.isEmpty treats both null and "" as empty, so the reason line appears only
            // when there is real content.
            if (!TextUtils.isEmpty(bean.getContent())) {
                holder.remark.setVisibility(View.VISIBLE);
                holder.remark.setText("原因：" + bean.getContent());
            } else {
                holder.remark.setVisibility(View.GONE);
            }
            // These resets undo the placeholder state a recycled holder may still carry.
            holder.examineTime.setVisibility(View.VISIBLE);
            holder.layout_underway.setVisibility(View.GONE);
            holder.layout_content.setVisibility(View.VISIBLE);
            holder.detail_more_imageView1.setVisibility(View.VISIBLE);
        }
    }

    class FlowViewHolder extends RecyclerView.ViewHolder {
        private TextView examineTime, examinePerson, examineType,remark;
        private ImageView detail_more_imageView1;
        private View layout_content;
        private View layout_underway;

        public FlowViewHolder(View itemView) {
            super(itemView);

            examineTime = (TextView) itemView.findViewById(R.id.tv_examine_time);
            examinePerson = (TextView) itemView.findViewById(R.id.tv_examine_person);
            examineType = (TextView) itemView.findViewById(R.id.tv_examine_type);
            remark = (TextView) itemView.findViewById(R.id.tv_remark);
            detail_more_imageView1 = (ImageView) itemView.findViewById(R.id.detail_more_imageView1);
            layout_content = itemView.findViewById(R.id.layout_content);
            layout_underway = itemView.findViewById(R.id.layout_underway);
        }
    }
}
