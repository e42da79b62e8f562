/*
 * Binds dashboard panels for a draggable RecyclerView using BaseItemDraggableAdapter, with the
 * same item layout and panel styling as ChangeSpeAdapter. The base class holds the data passed to
 * the constructor and calls convert for each row. convert looks up the item views through the
 * helper, styles them by panel id, and sets the overlay and selected mark from isShow. No click
 * handling is set in this class, so isShow is only read here.
 */
package com.day.likecrm.spectaculars.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.day.likecrm.R;
import com.day.likecrm.spectaculars.bean.SpectacularsBean;

import java.util.List;

public class MoveSpeAdapter extends BaseItemDraggableAdapter<SpectacularsBean,BaseViewHolder> {


    public MoveSpeAdapter(List<SpectacularsBean> data) {
        // Fixes the layout to listview_change_spe, the same item layout ChangeSpeAdapter inflates,
        // so both adapters expect the same view ids.
        super(R.layout.listview_change_spe, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SpectacularsBean item) {
        TextView  titleName = helper.getView(R.id.tv_title_name);
        ImageView  titleLogo = helper.getView(R.id.iv_title_logo);
        ImageView   selectState = helper.getView(R.id.im_select_state);
        View titleLine = helper.getView(R.id.view_title_line);
        View   viewLine = helper.getView(R.id.view_line);
        ImageView imageContent=helper.getView(R.id.iv_image_content);
        // The keep-out view is read as a LinearLayout, so the layout must declare view_keep_out
        // with that type or the cast fails.
        LinearLayout viewKeepOut=helper.getView(R.id.view_keep_out);

        // The name is set for every item, apart from the panel-id switch below.
        titleName.setText(item.getPanelName());
        // Panel ids 0 to 7 each pick the text and title-line color, the logo and the preview
        // image, and only id 0 shows view_line. Ids 4 and 6 share the same color and preview image
        // and differ only by logo. Ids outside 0 to 7 match no case, so a recycled holder keeps
        // the colors and images of the panel it showed before.
        switch (item.getPanelId()) {
            case 0://业绩
                titleName.setTextColor(ContextCompat.getColor(mContext, R.color.change_spe_yeji));
                titleLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.change_spe_yeji));
                titleLogo.setImageResource(R.drawable.kangban_icon_yeji_show);
                imageContent.setImageResource(R.drawable.kanbang_image_set_show);
                viewLine.setVisibility(View.VISIBLE);
                break;
            case 1://部门
                titleName.setTextColor(ContextCompat.getColor(mContext, R.color.change_spe_client_dep));
                titleLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.change_spe_client_dep));
                titleLogo.setImageResource(R.drawable.kangban_icon_tongji_show_person);
                imageContent.setImageResource(R.drawable.kanbang_image_add);
                viewLine.setVisibility(View.INVISIBLE);
                break;
            case 2://客户
                titleName.setTextColor(ContextCompat.getColor(mContext, R.color.change_spe_client));
                titleLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.change_spe_client));
                titleLogo.setImageResource(R.drawable.kangban_icon_tongji_show);
                imageContent.setImageResource(R.drawable.kanbang_image_add);
                viewLine.setVisibility(View.INVISIBLE);
                break;
            case 3://资金
                titleName.setTextColor(ContextCompat.getColor(mContext, R.color.change_spe_money));
                titleLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.change_spe_money));
                titleLogo.setImageResource(R.drawable.kangban_icon_money_show);
                imageContent.setImageResource(R.drawable.kanbang_image_money_show);
                viewLine.setVisibility(View.INVISIBLE);
                break;
            case 4://成交
                titleName.setTextColor(ContextCompat.getColor(mContext, R.color.spectaculars_kehu));
                titleLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.spectaculars_kehu));
                titleLogo.setImageResource(R.drawable.kanbang_icon_chengjiao_show);
                imageContent.setImageResource(R.drawable.kanbang_image_tracking_show);
                viewLine.setVisibility(View.INVISIBLE);
                break;
            case 5://机会
                titleName.setTextColor(ContextCompat.getColor(mContext, R.color.spectaculars_jihui));
                titleLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.spectaculars_jihui));
                titleLogo.setImageResource(R.drawable.kanbang_icon_opp_show);
                imageContent.setImageResource(R.drawable.kanbang_image_jihui_show);
                viewLine.setVisibility(View.INVISIBLE);
                break;
            case 6://未跟踪
                titleName.setTextColor(ContextCompat.getColor(mContext, R.color.spectaculars_kehu));
                titleLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.spectaculars_kehu));
                titleLogo.setImageResource(R.drawable.kanbang_icon_weigenzong_show);
                imageContent.setImageResource(R.drawable.kanbang_image_tracking_show);
                viewLine.setVisibility(View.INVISIBLE);
                break;
            case 7://客户资料完整度
                titleName.setTextColor(ContextCompat.getColor(mContext, R.color.change_spe_yeji));
                titleLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.change_spe_yeji));
                titleLogo.setImageResource(R.drawable.kanbang_icon_complete_show);
                imageContent.setImageResource(R.drawable.kanbang_image_need_complete);
                viewLine.setVisibility(View.INVISIBLE);
                break;
        }


        // Only an isShow of 1 counts as shown: the keep-out overlay goes GONE and the selected
        // mark appears. Any other value restores the overlay and hides the mark with INVISIBLE, so
        // the mark still takes up its space.
        if (item.getIsShow()==1){
            viewKeepOut.setVisibility(View.GONE);
            selectState.setVisibility(View.VISIBLE);
        }else{
            viewKeepOut.setVisibility(View.VISIBLE);
            selectState.setVisibility(View.INVISIBLE);
        }
    }
}
