/*
 * Builds a drop-down menu from parallel arrays of labels and icon resource ids, shown as a
 * vertical RecyclerView list below an anchor view. The constructor stores the arrays and builds
 * the PopupWindow once. A tap on a row goes to the inner Adapter, which reads the row position
 * from the view's tag and passes it through its own listener to the listener given to
 * setOnItemClickListener. show and dismiss only delegate to the popup. A listener must be set
 * before the first tap, because the forwarding call does not check for null.
 */
package com.day.likecrm.client;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.day.likecrm.R;

/**
 * 顶部菜单
 */
public class TopMenuPopWindow {
    private Context context;
    private PopupWindow popWindow;
    /**
     * One label per row; its length sets the row count.
     */
    private String[] content;
    /**
     * Icon resource ids, indexed like content. An empty array hides every icon; otherwise it needs
     * at least as many entries as content.
     */
    private int[] images;
    private OnItemClickListener onItemClickListener;


    public TopMenuPopWindow(Context context, String[] content, int[] images) {
        this.context = context;
        this.content = content;
        this.images = images;

        // Builds the popup right away, so show can be called as soon as the object exists.
        initPopupWindow();
    }

    /**
     * 初始化PopupWindow内容
     */
    private void initPopupWindow() {

        // The null check keeps the popup from being built a second time if this method runs again.
        if (popWindow == null) {
            // 产生一个线性布局来填充我们的PopupWindow
            LinearLayout menuLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                    R.layout.top_menu_pop_layout, null);

            //初始化弹出框布局
            RecyclerView listView = (RecyclerView) menuLayout.findViewById(R.id.top_menu_list);


            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            listView.setLayoutManager(mLayoutManager);
            listView.addItemDecoration(new DividerItemDecoration(context, 1));

            //创建适配器并将数据与适配器关联起来,并且设置监听
            Adapter adapter = new Adapter();
            listView.setAdapter(adapter);
            // The outer listener is read at tap time, not here, so one set after construction
            // still receives clicks.
            adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    onItemClickListener.onItemClick(position);
                }
            });

            // 创建一个PopuWidow对象
            popWindow = new PopupWindow(menuLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // 透明背景
            popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popWindow.setOutsideTouchable(false);
            popWindow.setTouchable(true);
            // focusable要为true
            popWindow.setFocusable(true);
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                }
            });
        }
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Places the popup just below the anchor view, aligned to its left edge.
     */
    public void show(View v) {
        popWindow.showAsDropDown(v);
    }

    public void dismiss() {
        popWindow.dismiss();
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(int position);
    }

    public class Adapter extends RecyclerView.Adapter<Adapter.MyViewHolder> implements View.OnClickListener {

        private OnRecyclerViewItemClickListener mOnItemClickListener = null;

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.top_menu_list_item_layout, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            // One listener, the adapter itself, serves every row; the row is told apart by its
            // tag.
            view.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.text.setText(content[position]);
            // Stores the position so onClick can recover it from the clicked view.
            holder.itemView.setTag(position);
            // With a non-empty icon array, every row shows images[position]; with an empty one,
            // the icon view is removed from the layout instead.
            if (images.length > 0) {
                holder.image.setImageResource(images[position]);
                holder.image.setVisibility(View.VISIBLE);
            } else {
                holder.image.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return content.length;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView text;
            ImageView image;

            public MyViewHolder(View itemView) {
                super(itemView);
                text = (TextView) itemView.findViewById(R.id.tv_text);
                image = (ImageView) itemView.findViewById(R.id.iv_image);
            }
        }

        @Override
        public void onClick(View v) {
            // Taps that arrive before a listener is set are ignored.
            if (mOnItemClickListener != null) {
                //注意这里使用getTag方法获取数据
                mOnItemClickListener.onItemClick((int) v.getTag());
            }
        }

        public void setOnItemClickListener(OnRecyclerViewItemClickListener mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
        }

    }

}
