/*
 * Draws each sale stage as one step of a vertical timeline. Each row's orders value is compared
 * with currStage to choose complete, current or undone icons and connector styles. It is also
 * compared with selectItem to set the highlight background and pointer. Up to two stage
 * requirements are shown under the step, and the connector line grows taller with the number
 * shown. Callers set currStage and selectItem and then refresh the adapter so rows are redrawn.
 */
package com.day.likecrm.opportunity.adpate;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.day.likecrm.R;
import com.day.likecrm.analysis.utils.DensityUtils;
import com.day.likecrm.opportunity.entity.SaleStageAskEntity;
import com.day.likecrm.opportunity.entity.StageListEntity;

public class SaleStageAdapter extends BaseQuickAdapter<StageListEntity, BaseViewHolder> {

    /**
     * Connector heights in dp for two, one or no visible requirements. They are converted to
     * pixels per row with DensityUtils.dp2px.
     */
    private final int TOW_REQUEST_LINE_HEIGHT = 80;
    private final int ONE_REQUEST_LINE_HEIGHT = 50;
    private final int NO_REQUEST_LINE_HEIGHT = 25;

    /**
     * Stage order reached so far. Rows with a lower orders value draw as complete, the equal one
     * as current and higher ones as undone.
     */
    private int currStage = 0;
    /**
     * Order of the stage the user picked. The default -1 matches a row only if that row's orders
     * is -1.
     */
    private int selectItem = -1;

    public SaleStageAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, StageListEntity item) {
        View viewLine = helper.getView(R.id.viewLine);
        ImageView stepDown = helper.getView(R.id.stepDown);
        ImageView stageStep = helper.getView(R.id.stageStep);
        ImageView remarksIv = helper.getView(R.id.remarksIv);
        ImageView pointToIv = helper.getView(R.id.pointToIv);
        LinearLayout stageContent = helper.getView(R.id.stageContent);
        RelativeLayout requestLayout = helper.getView(R.id.requestLayout);
        TextView stepName = helper.getView(R.id.stepName);
        TextView stepRequest = helper.getView(R.id.stepRequest);
        TextView stepRequestOne = helper.getView(R.id.stepRequestOne);
        TextView stepIsDoOne = helper.getView(R.id.stepIsDoOne);
        TextView stepRequestTwo = helper.getView(R.id.stepRequestTwo);
        TextView stepIsDoTwo = helper.getView(R.id.stepIsDoTwo);

        // Clicks on the remark icon, the second requirement and the stage body are reported
        // through the adapter's child click listener.
        helper.addOnClickListener(R.id.remarksIv);
        helper.addOnClickListener(R.id.stepRequestTwo);
        helper.addOnClickListener(R.id.stageContent);

        // Example: stage name "A" with equityedge 30 shows "A  (赢率30%)".
        stepName.setText(item.stageName + "  (赢率" + item.equityedge + "%)");

        // With currStage 3, a row with orders 4 is undone, orders 3 is current with the pointer
        // shown, and orders 2 is complete with the selected line style.
        if (currStage < item.orders) {
            stageStep.setImageResource(R.drawable.icon_stage_circle_undone);
            stepDown.setImageResource(R.drawable.icon_stage_down_undone);
            viewLine.setBackgroundResource(R.drawable.shape_sale_stage_no_line);
        } else if (currStage == item.orders) {
            stageStep.setImageResource(R.drawable.icon_stage_circle_complete);
            stepDown.setImageResource(R.drawable.icon_stage_down_complete);
            viewLine.setBackgroundResource(R.drawable.shape_sale_stage_no_line);
            stageContent.setBackgroundResource(R.drawable.shape_sale_stage_select);
            pointToIv.setVisibility(View.VISIBLE);
            pointToIv.setImageResource(R.drawable.icon_sale_step_no_select);
        } else {
            stageStep.setImageResource(R.drawable.icon_stage_circle_complete);
            stepDown.setImageResource(R.drawable.icon_stage_down_complete);
            viewLine.setBackgroundResource(R.drawable.shape_sale_stage_select_line);
        }
        // A currStage above the number of rows resets every row to the undone look; for example, 6
        // rows with currStage 7.
        if (currStage > getData().size()) {
            stageStep.setImageResource(R.drawable.icon_stage_circle_undone);
            stepDown.setImageResource(R.drawable.icon_stage_down_undone);
            viewLine.setBackgroundResource(R.drawable.shape_sale_stage_no_line);
        }

        // This block runs after the one above, so its background and pointer settings replace any
        // set for the current row there.
        if (selectItem == item.orders) {
            if (currStage == item.orders) {
                stageContent.setBackgroundResource(R.drawable.shape_sale_stage_select_current);
                pointToIv.setVisibility(View.VISIBLE);
                pointToIv.setImageResource(R.drawable.icon_sale_step_select);
            } else {
                pointToIv.setVisibility(View.GONE);
                stageContent.setBackgroundColor(Color.parseColor("#E5E5E5"));
            }
        } else {
            if (currStage == item.orders) {
                stageContent.setBackgroundResource(R.drawable.shape_sale_stage_select);
                pointToIv.setVisibility(View.VISIBLE);
                pointToIv.setImageResource(R.drawable.icon_sale_step_no_select);
            } else {
                pointToIv.setVisibility(View.GONE);
                stageContent.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        }

        // The remark icon shows only when the stage has remark text.
        if (TextUtils.isEmpty(item.remark)) {
            remarksIv.setVisibility(View.GONE);
        } else {
            remarksIv.setVisibility(View.VISIBLE);
        }

        RelativeLayout.LayoutParams params;
        SaleStageAskEntity entity = item.saleStageAsk;
        if (entity != null) {
            //先显示
            requestLayout.setVisibility(View.VISIBLE);

            // The first requirement shows only when frontStageName is set. fontStageComplete 1
            // shows it as done, and any other value as not done.
            if (TextUtils.isEmpty(entity.frontStageName)) {
                stepRequestOne.setVisibility(View.GONE);
                stepIsDoOne.setVisibility(View.GONE);
            } else {
                stepRequestOne.setVisibility(View.VISIBLE);
                stepIsDoOne.setVisibility(View.VISIBLE);

                stepRequestOne.setText(entity.frontStageName);
                if (entity.fontStageComplete == 1) {
                    stepIsDoOne.setText("已完成");
                } else {
                    stepIsDoOne.setText("未完成");
                }
            }

            if (TextUtils.isEmpty(entity.attachAskName)) {
                stepRequestTwo.setVisibility(View.GONE);
                stepIsDoTwo.setVisibility(View.GONE);
            } else {
                stepRequestTwo.setVisibility(View.VISIBLE);
                stepIsDoTwo.setVisibility(View.VISIBLE);
                stepRequestTwo.setText(entity.attachAskName);

                // A finished second requirement has its click listener set to null, while an
                // unfinished one gets it registered again. The color resource names read the
                // opposite way to this branch.
                if (entity.attachAskComplete == 1) {
                    stepRequestTwo.setTextColor(mContext.getResources().getColor(R.color.sale_stage_request2_undone_color));
                    helper.setOnClickListener(R.id.stepRequestTwo, null);

                    stepIsDoTwo.setText("已完成");
                } else {
                    stepRequestTwo.setTextColor(mContext.getResources().getColor(R.color.sale_stage_complete_color));
                    helper.addOnClickListener(R.id.stepRequestTwo);

                    stepIsDoTwo.setText("未完成");
                }
            }

            // Line height follows the visible requirements: both give 80dp, one gives 50dp and
            // none gives 25dp. With none, the requirement block is hidden as well.
            if (TextUtils.isEmpty(entity.frontStageName) && TextUtils.isEmpty(entity.attachAskName)) {
                requestLayout.setVisibility(View.GONE);
                params = new RelativeLayout.LayoutParams(1, DensityUtils.dp2px(mContext, NO_REQUEST_LINE_HEIGHT));
            } else if (!TextUtils.isEmpty(entity.frontStageName) && !TextUtils.isEmpty(entity.attachAskName)) {
                params = new RelativeLayout.LayoutParams(1, DensityUtils.dp2px(mContext, TOW_REQUEST_LINE_HEIGHT));
            } else {
                params = new RelativeLayout.LayoutParams(1, DensityUtils.dp2px(mContext, ONE_REQUEST_LINE_HEIGHT));
            }
        } else {
            //不显示
            requestLayout.setVisibility(View.GONE);
            params = new RelativeLayout.LayoutParams(1, DensityUtils.dp2px(mContext, NO_REQUEST_LINE_HEIGHT));
        }

        // The connector is 1 px wide, 7dp from the left and placed below the step circle.
        params.setMargins(DensityUtils.dp2px(mContext, 7), 0, 0, 0);
        params.addRule(RelativeLayout.BELOW, R.id.stageStep);
        viewLine.setLayoutParams(params);

        // The first row hides the down arrow and the last row hides the connector. A single-row
        // list takes only the first branch, so its connector stays visible.
        if (helper.getLayoutPosition() == 0) {
            stepDown.setVisibility(View.GONE);
            viewLine.setVisibility(View.VISIBLE);
        } else if (helper.getLayoutPosition() == getData().size() - 1) {
            stepDown.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.GONE);
        } else {
            stepDown.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
        }
    }

    public int getCurrStage() {
        return currStage;
    }

    public void setCurrStage(int currStage) {
        this.currStage = currStage;
    }

    public int getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }


}
