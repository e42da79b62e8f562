/*
 * Wraps a PopupWindow that shows a titled single-choice list at the bottom of the screen and
 * reports the ticked index when confirm is tapped. init builds the window and a RecyclerView whose
 * ChooseTextAdapter reads strList and the shared choosedIndex; tapping a row moves the tick by
 * updating choosedIndex and rebinding every row. show dims the host activity's window, and the
 * dismiss listener restores full opacity however the popup closes.
 */
package com.day.likecrm.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.analysis.utils.DensityUtils;

import java.util.List;

public class ChooseTextPopWindow implements View.OnClickListener{
    Activity mContext;
    View mView;
    OnItemClickListener onItemClickListener;
    List<String> strList;

    /**
     * The adapter is not notified here, so a new index shows only when rows are next bound.
     */
    public void setChoosedIndex(int choosedIndex) {
        this.choosedIndex = choosedIndex;
    }

    /**
     * Index of the ticked row; starts at 0, changed by row taps and setChoosedIndex, and sent by
     * confirm.
     */
    private int choosedIndex;
    String title;//标题
    PopupWindow popWindow;
    ChooseTextAdapter mAdapter;

    public ChooseTextPopWindow(Activity context, View view, String title, List<String> strList) {
        this.mContext = context;
        this.mView = view;
        this.title = title;
        this.strList = strList;
        init();
    }

    private void init() {
        LinearLayout layout =
                (LinearLayout) mContext.getLayoutInflater().inflate(R.layout.dialog_choose_text, null);
        // Up to five items wrap their content; six or more cap the window at one third of the
        // height DensityUtils.getScreenHeight returns.
        if (strList.size() < 6) {
            popWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            popWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,DensityUtils.getScreenHeight(mContext)/3);
        }

        ColorDrawable dw = new ColorDrawable(0);
        popWindow.setBackgroundDrawable(dw);
        popWindow.setOutsideTouchable(true);
        popWindow.setTouchable(true);
        popWindow.setFocusable(true);
        // Restores the window alpha that show lowered to 0.5, after cancel, confirm or a tap
        // outside.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        layout.findViewById(R.id.btn_myinfo_cancel).setOnClickListener(this);
        layout.findViewById(R.id.btn_myinfo_sure).setOnClickListener(this);
        TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.rv_text);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new ChooseTextAdapter();
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));

    }

    public void show() {
        // Dims the whole activity window; the popup is drawn in its own window, so it stays at
        // full opacity.
        backgroundAlpha(0.5f);
        // mView only supplies the window to attach to; Gravity.BOTTOM with zero offsets places the
        // popup at the bottom edge.
        popWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
    }

    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mContext.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_myinfo_cancel:
                popWindow.dismiss();
                break;
            case R.id.btn_myinfo_sure:
                // Confirm sends choosedIndex even if no row was tapped, so the starting 0 or the
                // value from setChoosedIndex is reported.
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(choosedIndex);
                popWindow.dismiss();
                break;
            default:
                break;
        }
    }

    public void hide() {
        popWindow.dismiss();
    }

    class ChooseTextAdapter extends RecyclerView.Adapter<ChooseTextAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = new MyViewHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.item_choose_text, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.tv.setText(strList.get(position));
            // Visibility is set in both branches because a recycled holder keeps the tick state of
            // the row it showed before.
            if (position == choosedIndex) {
                holder.iv.setVisibility(View.VISIBLE);
            } else {
                holder.iv.setVisibility(View.GONE);
            }
            holder.relaRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time; notifyDataSetChanged rebinds
                    // all rows, hiding the old tick and showing the new one.
                    choosedIndex = position;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return strList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv;
            ImageView iv;
            RelativeLayout relaRoot;

            public MyViewHolder(View view) {
                super(view);
                relaRoot = (RelativeLayout) view.findViewById(R.id.rela_root);
                tv = (TextView) view.findViewById(R.id.tempValue);
                iv = (ImageView) view.findViewById(R.id.iv_gou);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }
}
