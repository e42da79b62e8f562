/*
 * Builds legend rows for a proportion chart, each with a colour swatch, a name and a percentage.
 * The swatch colour is picked from setColor by the row's layout position, so a row's colour
 * depends on where it sits in the list rather than on the item.
 */
package com.day.likecrm.analysis.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.day.likecrm.R;
import com.day.likecrm.analysis.entity.ProportionPpr;
import com.day.likecrm.view.chartlib.utils.ColorTemplate;

import java.util.List;

public class ProportionLegendAdapter extends BaseQuickAdapter<ProportionPpr,BaseViewHolder> {

    /**
     * There are six legend colours, repeated in turn by data position.
     */
    int[] setColor = {ColorTemplate.rgb("#9574FF"), ColorTemplate.rgb("#FF73A9"), ColorTemplate.rgb("#3F7DFC"),
            ColorTemplate.rgb("#FF8023"), ColorTemplate.rgb("#FFC923"), ColorTemplate.rgb("#79B7FD")};

    public ProportionLegendAdapter(int layoutResId) {
        super(layoutResId);
    }

    public ProportionLegendAdapter(int layoutResId, List<ProportionPpr> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProportionPpr item) {
        View view = helper.getView(R.id.legend_color);
        // The swatch's background has to be a GradientDrawable, since the cast throws
        // ClassCastException for any other drawable.
        GradientDrawable viewBg = (GradientDrawable) view.getBackground();
        // Rows past the sixth start again from the first colour.
        viewBg.setColor(setColor[helper.getLayoutPosition() % setColor.length]);
        helper.setText(R.id.tv_product_name, item.getName());
        // The percent is shown with a space before the percent sign, e.g. 12.5 → "12.5 %".
        helper.setText(R.id.tv_product_percent, item.getPercent() + " %");
    }
}
