/*
 * Binds query-type chips in a popup, showing each item's query type name. The GradientDrawable
 * fill is orange when the item is selected and pale cream otherwise. This adapter changes only the
 * fill and leaves the text colour and stroke as the layout sets them.
 */
package com.day.likecrm.spectaculars.adapter;

import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.day.likecrm.R;
import com.day.likecrm.spectaculars.bean.QueryBean;
import com.day.likecrm.view.chartlib.utils.ColorTemplate;

import java.util.List;

public class SaleTargetPopQueryAdapter extends BaseQuickAdapter<QueryBean,BaseViewHolder> {
    /**
     * Index 0 is the unselected fill and index 1 is the selected fill.
     */
    int[]setColor=new int[]{
            ColorTemplate.rgb("#FFF9F1"),ColorTemplate.rgb("#FF852E")
    };
    public SaleTargetPopQueryAdapter(int layoutResId) {
        super(layoutResId);
    }



    public SaleTargetPopQueryAdapter(List<QueryBean> data) {
        super(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QueryBean item) {
        TextView textView= helper.getView(R.id.tv_type_name);
        textView.setText(item.getQueryTypeName());
        // The tv_type_name background must be a GradientDrawable, or this cast throws
        // ClassCastException.
        GradientDrawable viewBg = (GradientDrawable) textView.getBackground();
        if (item.isSelected()) {
            viewBg.setColor(setColor[1]);
        } else {
            viewBg.setColor(setColor[0]);
        }
    }
}
