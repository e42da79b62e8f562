/*
 * Drives a RecyclerView of dashboard panels that the user can switch on or off and reorder. Each
 * SpectacularsBean supplies a panel id, which picks the color, logo and preview image, and an
 * isShow flag, where 1 hides the keep-out overlay and shows the selected mark. Clicks flip that
 * flag directly in the shared list and update the clicked holder's views without a rebind.
 * onItemMove and onItemDismiss edit the same list and send item-level notifications, and getList
 * hands back that live list so callers read the user's choices and order from it.
 */
package com.day.likecrm.spectaculars.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.spectaculars.bean.SpectacularsBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChangeSpeAdapter extends RecyclerView.Adapter<ChangeSpeAdapter.ViewHolder> {

    /**
     * Starts empty so getItemCount and clicks work before setList runs; setList may later replace
     * it with null, which getItemCount treats as zero items.
     */
    private List<SpectacularsBean> list = new ArrayList<>();

    private Context context;

    public ChangeSpeAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<SpectacularsBean> list) {
        // Keeps the caller's list itself rather than a copy, so later clicks, moves and removals
        // change the caller's list too.
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, including isShow changes and reordering made through this adapter.
     */
    public List<SpectacularsBean> getList() {
        return list;
    }

    // The position doubles as the view type; the click listener reads the holder's current position
    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are never shared between positions.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Inflating with a null parent means the XML root's layout_ attributes are not applied to
        // the item view.
        View view = LayoutInflater.from(context).inflate(R.layout.listview_change_spe, null);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at creation, so it stays
                // correct after moves and removals. NO_POSITION, seen while the item is being
                // removed or before layout catches up, ends the click without touching the list.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Only 0 counts as hidden here: a 0 becomes 1 and the overlay disappears, while
                // any other value becomes 0 and the overlay returns. The holder's views are
                // changed directly, so no rebind is needed.
                if (list.get(position).getIsShow() == 0) {
                    list.get(position).setIsShow(1);
                    holder.view_keep_out.setVisibility(View.GONE);
                    holder.im_select_state.setVisibility(View.VISIBLE);
                } else {
                    holder.view_keep_out.setVisibility(View.VISIBLE);
                    holder.im_select_state.setVisibility(View.INVISIBLE);
                    list.get(position).setIsShow(0);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_title_name.setText(list.get(position).getPanelName());
        // Each panel id from 0 to 7 sets the text and title-line color, the logo and the preview
        // image, and only id 0 shows view_line. Ids outside that range match no case and keep
        // whatever the layout or an earlier bind left.
        switch (list.get(position).getPanelId()) {
            case 0://业绩
                holder.tv_title_name.setTextColor(ContextCompat.getColor(context, R.color.change_spe_yeji));
                holder.view_title_line.setBackgroundColor(ContextCompat.getColor(context, R.color.change_spe_yeji));
                holder.iv_title_logo.setImageResource(R.drawable.kangban_icon_yeji_show);
                holder.iv_image_content.setImageResource(R.drawable.kanbang_image_set_show);
                holder.view_line.setVisibility(View.VISIBLE);
                break;
            case 1://部门
                holder.tv_title_name.setTextColor(ContextCompat.getColor(context, R.color.change_spe_client_dep));
                holder.view_title_line.setBackgroundColor(ContextCompat.getColor(context, R.color.change_spe_client_dep));
                holder.iv_title_logo.setImageResource(R.drawable.kangban_icon_tongji_show_person);
                holder.iv_image_content.setImageResource(R.drawable.kanbang_image_add);
                holder.view_line.setVisibility(View.INVISIBLE);
                break;
            case 2://客户
                holder.tv_title_name.setTextColor(ContextCompat.getColor(context, R.color.change_spe_client));
                holder.view_title_line.setBackgroundColor(ContextCompat.getColor(context, R.color.change_spe_client));
                holder.iv_title_logo.setImageResource(R.drawable.kangban_icon_tongji_show);
                holder.iv_image_content.setImageResource(R.drawable.kanbang_image_add);
                holder.view_line.setVisibility(View.INVISIBLE);
                break;
            case 3://资金
                holder.tv_title_name.setTextColor(ContextCompat.getColor(context, R.color.change_spe_money));
                holder.view_title_line.setBackgroundColor(ContextCompat.getColor(context, R.color.change_spe_money));
                holder.iv_title_logo.setImageResource(R.drawable.kangban_icon_money_show);
                holder.iv_image_content.setImageResource(R.drawable.kanbang_image_money_show);
                holder.view_line.setVisibility(View.INVISIBLE);
                break;
            case 4://成交
                holder.tv_title_name.setTextColor(ContextCompat.getColor(context, R.color.spectaculars_kehu));
                holder.view_title_line.setBackgroundColor(ContextCompat.getColor(context, R.color.spectaculars_kehu));
                holder.iv_title_logo.setImageResource(R.drawable.kanbang_icon_chengjiao_show);
                holder.iv_image_content.setImageResource(R.drawable.kanbang_image_tracking_show);
                holder.view_line.setVisibility(View.INVISIBLE);
                break;
            case 5://机会
                holder.tv_title_name.setTextColor(ContextCompat.getColor(context, R.color.spectaculars_jihui));
                holder.view_title_line.setBackgroundColor(ContextCompat.getColor(context, R.color.spectaculars_jihui));
                holder.iv_title_logo.setImageResource(R.drawable.kanbang_icon_opp_show);
                holder.iv_image_content.setImageResource(R.drawable.kanbang_image_jihui_show);
                holder.view_line.setVisibility(View.INVISIBLE);
                break;
            case 6://未跟踪
                holder.tv_title_name.setTextColor(ContextCompat.getColor(context, R.color.spectaculars_kehu));
                holder.view_title_line.setBackgroundColor(ContextCompat.getColor(context, R.color.spectaculars_kehu));
                holder.iv_title_logo.setImageResource(R.drawable.kanbang_icon_weigenzong_show);
                holder.iv_image_content.setImageResource(R.drawable.kanbang_image_tracking_show);
                holder.view_line.setVisibility(View.INVISIBLE);
                break;
            case 7://客户资料完整度
                holder.tv_title_name.setTextColor(ContextCompat.getColor(context, R.color.change_spe_yeji));
                holder.view_title_line.setBackgroundColor(ContextCompat.getColor(context, R.color.change_spe_yeji));
                holder.iv_title_logo.setImageResource(R.drawable.kanbang_icon_complete_show);
                holder.iv_image_content.setImageResource(R.drawable.kanbang_image_need_complete);
                holder.view_line.setVisibility(View.INVISIBLE);
                break;
        }
        // Unlike the click handler, only 1 counts as shown here, so any other value draws the
        // overlay and hides the selected mark.
        if (list.get(position).getIsShow()==1){
            holder.view_keep_out.setVisibility(View.GONE);
            holder.im_select_state.setVisibility(View.VISIBLE);
        }else{
            holder.view_keep_out.setVisibility(View.VISIBLE);
            holder.im_select_state.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void onItemMove(int fromPosition, int toPosition) {
        // Swaps the two entries; for example, moving 2 to 3 exchanges the items at positions 2 and
        // 3. Both indices must lie within the list.
        Collections.swap(list, fromPosition, toPosition);
        // The click listener reads the holder's current adapter position, so it follows the move.
        this.notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Removing shifts later items down; click listeners read the holder's current position.
     */
    public void onItemDismiss(int position) {
        // Removes the entry from the shared list before notifying, so the count the RecyclerView
        // reads next already reflects the removal.
        list.remove(position);
        this.notifyItemRemoved(position);
    }


    /**
     * Holds the seven views that binding and the click handler change; each is looked up once,
     * when the holder is built.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_title_logo, iv_image_content, im_select_state;
        private TextView tv_title_name;
        private View view_keep_out, view_line, view_title_line;

        public ViewHolder(View itemView) {
            super(itemView);
            this.iv_title_logo = itemView.findViewById(R.id.iv_title_logo);
            this.tv_title_name = itemView.findViewById(R.id.tv_title_name);
            this.iv_image_content = itemView.findViewById(R.id.iv_image_content);
            this.view_line = itemView.findViewById(R.id.view_line);
            this.view_keep_out = itemView.findViewById(R.id.view_keep_out);
            this.view_title_line = itemView.findViewById(R.id.view_title_line);
            this.im_select_state = itemView.findViewById(R.id.im_select_state);
        }
    }
}
