/*
 * Fills chart legend rows, each a coloured swatch beside a product name string, using
 * BaseQuickAdapter.
 */
package com.day.likecrm.analysis.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.day.likecrm.R;
import com.day.likecrm.view.chartlib.utils.ColorTemplate;

import java.util.List;

public class TrendLegendAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public TrendLegendAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    public TrendLegendAdapter(int layoutResId) {
        super(layoutResId);
    }
    /**
     * Legend colours are indexed by layout position, so the row at position 1 gets the second
     * entry, and the order of the data decides each product's swatch colour.
     */
    int[] setColor = {ColorTemplate.rgb("#9574FF"),ColorTemplate.rgb("#FF73A9"),ColorTemplate.rgb("#3F7DFC")};

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        View view = helper.getView(R.id.legend_color);
        // The swatch's background must be a GradientDrawable for this cast to succeed; setColor
        // recolours that shape without replacing it.
        GradientDrawable viewBg = (GradientDrawable) view.getBackground();
        viewBg.setColor(setColor[helper.getLayoutPosition()]);
        helper.setText(R.id.tv_product_name, item);
    }
}
