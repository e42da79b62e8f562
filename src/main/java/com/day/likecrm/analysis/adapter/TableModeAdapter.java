/*
 * Shows a per-employee punch-in summary table in a RecyclerView and turns taps on its three count
 * cells into callbacks. Callers supply rows with setList or addList and register an OnClick
 * through setListenr. Each bound row attaches click handlers that pass that row's employee id to
 * signIn, abnormity or client. Row views are inflated from item_table_mode and cached in
 * ViewHodler, and backgrounds alternate between white and tab_mode_item_b.
 */
package com.day.likecrm.analysis.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.analysis.entity.TableModeBean;

import java.util.List;

public class TableModeAdapter extends RecyclerView.Adapter<TableModeAdapter.ViewHodler> {
    private Context context;
    /**
     * May be null. Each click handler checks it at tap time, so setListenr can be called before or
     * after rows are bound.
     */
    private OnClick myListener;
    /**
     * Null until setList is called; getItemCount then returns zero.
     */
    private List<TableModeBean.ReturnDataBean> list;

    public TableModeAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<TableModeBean.ReturnDataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list passed earlier to setList, so that list must exist and accept additions;
     * a null argument is ignored.
     */
    public void addList(List<TableModeBean.ReturnDataBean> list) {
        if (list != null) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_table_mode, parent, false);
        ViewHodler item = new ViewHodler(view);
        return item;
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, int position) {
        final TableModeBean.ReturnDataBean bean = list.get(position);
        // Even positions are white and odd ones tab_mode_item_b, so row 2 gives 2 % 2 = 0 and a
        // white background.
        if (position % 2 == 0) {
            holder.layot_item.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.layot_item.setBackgroundColor(ContextCompat.getColor(context, R.color.tab_mode_item_b));
        }
        //员工名字
        holder.tv_name.setText(bean.getPersonName());
        //签到数
        holder.tv_sign_in_num.setText(bean.getPunchlineNum() + "次");
        //异常签到数
        holder.tv_abnormity_num.setText(bean.getPunchlineErrorNum() + "次");
        //拜访客户数
        holder.tv_client_num.setText(bean.getCustomNum() + "个");
        //签到数监听
        holder.tv_sign_in_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myListener != null) {
                    myListener.signIn(bean.getEmpId());
                }
            }
        });
        //异常签到数
        holder.tv_abnormity_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myListener != null) {
                    myListener.abnormity(bean.getEmpId());

                }
            }
        });
        //拜访客户数
        holder.tv_client_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myListener != null) {
                    myListener.client(bean.getEmpId());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Replaces any earlier listener; passing null turns taps on the three cells into no-ops.
     */
    public void setListenr(OnClick listenr) {
         this.myListener = listenr;
    }

    class ViewHodler extends RecyclerView.ViewHolder {

        private View layot_item;
        //员工名
        private TextView tv_name;
        //签到数
        private TextView tv_sign_in_num;
        //异常签到数
        private TextView tv_abnormity_num;
        //拜访客户数
        private TextView tv_client_num;


        public ViewHodler(View itemView) {
            super(itemView);
            layot_item = itemView.findViewById(R.id.layot_item);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_sign_in_num = (TextView) itemView.findViewById(R.id.tv_sign_in_num);
            tv_abnormity_num = (TextView) itemView.findViewById(R.id.tv_abnormity_num);
            tv_client_num = (TextView) itemView.findViewById(R.id.tv_client_num);
        }
    }

    // 三种点击事件的接口
    public interface OnClick {
        void signIn(String e);

        void abnormity(String a);

        void client(String a);
    }
}
