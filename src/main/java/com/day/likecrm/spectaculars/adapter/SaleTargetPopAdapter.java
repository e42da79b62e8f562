/*
 * Binds selectable target-type chips in a popup, showing each item's check type name. The stroke
 * and text colour of the rounded background switch between grey and blue according to the bean's
 * selected flag. Selection lives only in the beans, so the caller must toggle them and refresh the
 * adapter for the colours to change.
 */
package com.day.likecrm.spectaculars.adapter;

import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.day.likecrm.R;
import com.day.likecrm.analysis.utils.DensityUtils;
import com.day.likecrm.spectaculars.bean.TargetTypeBean;
import com.day.likecrm.view.chartlib.utils.ColorTemplate;

import java.util.List;

public class SaleTargetPopAdapter extends BaseQuickAdapter<TargetTypeBean,BaseViewHolder> {
    /**
     * Index 0 is the unselected grey and index 1 is the selected blue, used for both stroke and
     * text.
     */
    int[]setColor=new int[]{
            ColorTemplate.rgb("#757575"),ColorTemplate.rgb("#447AE3")
    };
    public SaleTargetPopAdapter(int layoutResId) {
        super(layoutResId);
    }



    public SaleTargetPopAdapter(List<TargetTypeBean> data) {
        super(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TargetTypeBean item) {
        TextView textView= helper.getView(R.id.tv_type_name);
        textView.setText(item.getCheckTypeName());
        // The tv_type_name background must be a GradientDrawable, or this cast throws
        // ClassCastException. The 0.5 dp stroke is converted to pixels for the device density.
        GradientDrawable viewBg = (GradientDrawable) textView.getBackground();
        if (item.getSelected()){
            viewBg.setStroke(DensityUtils.dp2px(mContext,0.5f), setColor[1]);
            textView.setTextColor(setColor[1]);
        }else {
            viewBg.setStroke(DensityUtils.dp2px(mContext,0.5f), setColor[0]);
            textView.setTextColor(setColor[0]);

        }
    }
}
