/*
 * Shows a sales opportunity's stages as a list, with a separate "losing" stage row below it, and
 * lets the user pick a new stage or a losing reason and then submit the choice. The activity is
 * the view side of SalesStageContract: the presenter built in onCreate loads the stages and calls
 * back into showData, showSelected, showLoseDialog and the navigation methods. The fields
 * selectStepPosition, hasOperation, losingData and the adapter's selected item hold the user's
 * pick between those callbacks. onClick reads them when "完成" is tapped to decide which entity goes
 * to onComplete. After a successful submit, showFinish broadcasts the new stage name over EventBus
 * and closes the screen a second later.
 */
package com.day.likecrm.opportunity.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.day.likecrm.R;
import com.day.likecrm.agreement.activity.AddAgreementActivity;
import com.day.likecrm.analysis.utils.DensityUtils;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.entity.SaleStageEntity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.contacts.SelectContactsActivity;
import com.day.likecrm.opportunity.SalesStageContract;
import com.day.likecrm.opportunity.SalesStagePresenter;
import com.day.likecrm.opportunity.adpate.SaleStageAdapter;
import com.day.likecrm.opportunity.entity.OpportunityEntity;
import com.day.likecrm.opportunity.entity.StageListEntity;
import com.day.likecrm.opportunity.event.SaleStageChangeEvent;
import com.day.likecrm.product.ProductListActivity;
import com.day.likecrm.quotation.activity.AddQuotationActivity;
import com.day.likecrm.spectaculars.utils.SimpleUtils;
import com.day.likecrm.view.ChooseTextPopWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 销售阶段
 */

public class SalesStageActivity extends BaseActivity implements SalesStageContract.StageView, View.OnClickListener {
    private RecyclerView mStageRecyclerView;
    private TextView mTopTitle;
    private TextView mRefTitle;
    private RelativeLayout mLosingContent;
    private ImageView mRemarksIv;
    private SaleStageAdapter mAdapter;
    private RelativeLayout losingContentLayout;
    private Context mContext;
    private ImageView mLosingStepIv;
    /**
     * The losing stage entity from the last showData; the losing-reason picker writes the chosen
     * reason id and name into it, and it is the entity submitted when the losing row is the
     * selection.
     */
    private StageListEntity losingData;
    private TextView losingName;
    private RevealLayout mTopRef;
    private TextView mTvLeft;
    private TextView mTvLosingReason;
    /**
     * Reason names, built only on the first showLoseDialog call and reused for every later one.
     */
    private List<String> losingNameList;
    /**
     * Zero-based list index of the chosen stage, or -1 when the losing row is the current or
     * chosen stage.
     */
    private int selectStepPosition;
    /**
     * Becomes true once the user picks a stage or opens the losing picker; while false, "完成" just
     * closes the screen without submitting.
     */
    private boolean hasOperation = false;
    private ImageView mPointIv;
    /**
     * Read once here; showAddQuotation opens the quotation screen only when this is "1".
     */
    private String isQuote;
    /**
     * Only showFromIntent assigns this, so it stays null until the presenter calls that method.
     */
    private OpportunityEntity saleChance;
    private SalesStageContract.StagePresenter mStagePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_stage);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        mContext = this;
        isQuote = (String) SharedPreferencesConfig.config(this).get("is_quote");
        mStagePresenter = new SalesStagePresenter(mContext, this);
        mStagePresenter.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so stage data is refreshed after returning from any screen this
        // activity opens.
        mStagePresenter.loadSaleStages(saleChance);
    }

    @Override
    public void showLoading(boolean isLoading) {
        if (isLoading)
            showLoading();
        else
            cancelLoading();
    }

    @Override
    public void showFromIntent() {
        saleChance = (OpportunityEntity) getIntent().getSerializableExtra("saleChance");
    }

    @Override
    public void showInitView() {
        mTopTitle = (TextView) findViewById(R.id.top_title);
        mTopTitle.setText("销售阶段");
        mTopRef = (RevealLayout) findViewById(R.id.top_ref);
        mTopRef.setVisibility(View.VISIBLE);
        mTopRef.setOnClickListener(this);
        mRefTitle = (TextView) findViewById(R.id.ref_title);
        mRefTitle.setText("完成");

        mStageRecyclerView = (RecyclerView) findViewById(R.id.stageRecyclerView);
        mStageRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new SaleStageAdapter(R.layout.adapter_sale_tage_item);
        mStageRecyclerView.setAdapter(mAdapter);
        // Routes taps on a row's child views to the presenter by view id; ids other than these
        // three are ignored.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                StageListEntity entity = (StageListEntity) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.stepRequestTwo:
                         mStagePresenter.clickRequest(entity, saleChance);
                        break;
                    case R.id.remarksIv:
                        mStagePresenter.clickRemarks(entity);
                        break;
                    case R.id.stageContent:
                        mStagePresenter.selectStage(entity, position);
                        break;
                    default:
                        break;
                }
            }
        });


        losingContentLayout = (RelativeLayout) findViewById(R.id.losingContentLayout);
        losingName = (TextView) findViewById(R.id.losingName);
        mLosingStepIv = (ImageView) findViewById(R.id.losingStageStep);
        mTvLeft = (TextView) findViewById(R.id.tvLeft);
        mTvLosingReason = (TextView) findViewById(R.id.tvLosingReason);
        mLosingContent = (RelativeLayout) findViewById(R.id.losingContent);
        mRemarksIv = (ImageView) findViewById(R.id.remarksIv);
        mPointIv = (ImageView) findViewById(R.id.pointToIv);
        mRemarksIv.setOnClickListener(this);
        mLosingContent.setOnClickListener(this);
    }

    @Override
    public void showNoDataLayout() {
        mAdapter.setEmptyView(R.layout.pop_sale_target_nodate_layout);
    }

    @Override
    public void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showErrorMessage(String message) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = View.inflate(mContext, R.layout.show_message_dialog_layout, null);
        dialog.setContentView(v);
        TextView tvMessage = (TextView) v.findViewById(R.id.tvMessage);
        tvMessage.setText(message);
        dialog.show();
    }

    /**
     * When currstage equals the losing stage's orders value, the losing row is current and
     * selectStepPosition becomes -1; otherwise it is currstage - 1, for example currstage 3 gives
     * list index 2.
     */
    @Override
    public void showData(int currstage,List<StageListEntity> stageDataList, StageListEntity losingEntity) {

        //给当前加亮处理
        if (currstage == losingEntity.orders)
            selectStepPosition = -1;
        else
            selectStepPosition = currstage - 1;

        losingData = losingEntity;
        mAdapter.setCurrStage(currstage);
        mAdapter.setNewData(stageDataList);

        // The label reads the stage name, two spaces, then the win rate in brackets, e.g. a name
        // followed by "  (赢率0%)".
        losingName.setText(losingEntity.stageName + "  (" + "赢率" + losingEntity.equityedge + "%)");


        // A losing reason is shown only if one is set and the losing stage is the current stage.
        if (!TextUtils.isEmpty(losingEntity.losingReasonName) && currstage == losingEntity.orders) {
            mTvLeft.setVisibility(View.VISIBLE);
            mTvLosingReason.setVisibility(View.VISIBLE);
            mTvLosingReason.setText(losingEntity.losingReasonName);
        } else {
            mTvLeft.setVisibility(View.GONE);
            mTvLosingReason.setVisibility(View.GONE);
        }

        // An isCurrStage of 1 marks the losing row as the current stage with the completed icon,
        // selected background and pointer.
        if (losingEntity.isCurrStage == 1) {
            mLosingStepIv.setImageResource(R.drawable.icon_stage_circle_complete);
            mLosingContent.setBackgroundResource(R.drawable.shape_sale_stage_select);
            mPointIv.setVisibility(View.VISIBLE);
            mPointIv.setImageResource(R.drawable.icon_sale_step_no_select);
        } else {
            mPointIv.setVisibility(View.GONE);
            mLosingContent.setBackgroundResource(R.drawable.shape_sale_stage);
            mLosingStepIv.setImageResource(R.drawable.icon_stage_circle_undone);
        }

        if (TextUtils.isEmpty(losingEntity.remark)) {
            mRemarksIv.setVisibility(View.GONE);
        } else {
            mRemarksIv.setVisibility(View.VISIBLE);
        }
        losingContentLayout.setVisibility(View.VISIBLE);


        // Run last, after the list data and the losing row's visibility are set, because it
        // measures both views.
        setViewHeight();
    }

    /**
     * Decides where the losing row sits by comparing the measured heights of the list and that row
     * with the screen height.
     */
    private void setViewHeight() {


        int screenHeight = DensityUtils.getScreenHeight(mContext);
        int listHeight = SimpleUtils.getTargetHeight(mStageRecyclerView);
        int losingHeight = SimpleUtils.getTargetHeight(losingContentLayout);
        int topTab = DensityUtils.dp2px(mContext, 80);

        // Example: screen 1920 px, list 900 px, losing row 150 px, 80 dp = 240 px gives 450 + 900
        // + 240 = 1590, which is smaller, so the row is placed directly below the list.
        if (screenHeight > (losingHeight * 3 + listHeight + topTab)) {
            mStageRecyclerView.setPadding(0, DensityUtils.dp2px(mContext, 10), 0, DensityUtils.dp2px(mContext, 30));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.stageRecyclerView);
            losingContentLayout.setLayoutParams(layoutParams);
        } else {
            // Otherwise the row keeps its existing layout params and the list gets bottom padding
            // of the row's height plus 10 px, so its last items can scroll clear of the row.
            mStageRecyclerView.setPadding(0, DensityUtils.dp2px(mContext, 10), 0, losingHeight + 10);
        }

    }

    /**
     * Posts the event first so listeners learn the new stage name, reloads the stages, then closes
     * after 1000 ms so the refreshed state is briefly visible.
     */
    @Override
    public void showFinish(String stageName) {
        //修改机会
        EventBus.getDefault().post(new SaleStageChangeEvent(stageName));
        mStagePresenter.loadSaleStages(saleChance);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SalesStageActivity.this.finish();
            }
        }, 1000);

    }

    /**
     * position is a zero-based list index, while the adapter's selected item is one-based, hence
     * the + 1; onClick undoes this with getSelectItem() - 1.
     */
    @Override
    public void showSelected(int position) {
        hasOperation = true;
        selectStepPosition = position;
        mAdapter.setSelectItem(position + 1);
        mAdapter.notifyDataSetChanged();
        if (losingData.isCurrStage == 1) {
            mLosingContent.setBackgroundResource(R.drawable.shape_sale_stage_select);
        } else {
            mLosingContent.setBackgroundResource(R.drawable.shape_sale_stage);
        }

    }


    @Override
    public void showRemarksDialog(String remark) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = View.inflate(mContext, R.layout.show_remark_dialog_layout, null);
        dialog.setContentView(v);
        TextView tvMessage = (TextView) v.findViewById(R.id.tvMessage);
        tvMessage.setText(remark);
        dialog.show();
    }

    /**
     * Unlike showSelected, position goes to the adapter unchanged, so a -1 here leaves both
     * selectStepPosition and the adapter's item at -1, which onClick reads as the losing row being
     * chosen.
     */
    @Override
    public void showLoseDialog(int position, final List<SaleStageEntity> losingReason) {
        hasOperation = true;
        selectStepPosition = position;
        mAdapter.setSelectItem(position);
        mAdapter.notifyDataSetChanged();
        if (losingData.isCurrStage == 1) {
            mLosingContent.setBackgroundResource(R.drawable.shape_sale_stage_select_current);
            mPointIv.setVisibility(View.VISIBLE);
            mPointIv.setImageResource(R.drawable.icon_sale_step_select);
        } else {
            mPointIv.setVisibility(View.GONE);
            mLosingContent.setBackgroundColor(Color.parseColor("#E5E5E5"));
        }
        // The name list and the initial tag are built once; later calls keep the tag, which tracks
        // the last picked index.
        if (losingNameList == null) {
            losingNameList = new ArrayList<>();
            // The tag holds the picker's preselected index and defaults to 0 when no shown reason
            // matches.
            mTvLosingReason.setTag(0);
            for (int i = 0; i < losingReason.size(); i++) {
                SaleStageEntity entity = losingReason.get(i);
                // Preselects the reason already displayed, matched by name, and only when the
                // reason text is visible.
                if (mTvLosingReason.getVisibility() == View.VISIBLE && mTvLosingReason.getText().equals(entity.getStageName())) {
                    mTvLosingReason.setTag(i);
                }
                losingNameList.add(entity.getStageName());
            }
        }

        final ChooseTextPopWindow dialogNotify = new ChooseTextPopWindow(this, mTopTitle, "", losingNameList);
        dialogNotify.setChoosedIndex((Integer) mTvLosingReason.getTag());
        dialogNotify.setOnItemClickListener(new ChooseTextPopWindow.OnItemClickListener() {
            @Override
            public void onItemClick(int which) {
                mTvLosingReason.setText(losingReason.get(which).getStageName());
                mTvLeft.setVisibility(View.VISIBLE);
                mTvLosingReason.setVisibility(View.VISIBLE);
                mTvLosingReason.setTag(which);
                // The picked reason is stored on losingData, so a later tap on "完成" submits it
                // with the losing stage.
                losingData.losingReason = losingReason.get(which).getId();
                losingData.losingReasonName = losingReason.get(which).getStageName();

                // Showing the reason line can change the losing row's height, so the layout is
                // measured again.
                setViewHeight();
                dialogNotify.hide();
            }
        });
        dialogNotify.show();
    }

    @Override
    public void showConnectContacts(String flag, String customId, String customName) {
        Intent intent = new Intent(mContext, SelectContactsActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("customId", customId);
        intent.putExtra("canAdd", true);
        intent.putExtra("customName", customName);
        startActivity(intent);
    }

    @Override
    public void showConnectProduct(boolean flag, String id, int flagAddProduct) {
        Intent it = new Intent(mContext, ProductListActivity.class);
        it.putExtra("canSelected", flag);
        it.putExtra("id", id);
        it.putExtra("flagAddProduct", flagAddProduct);
        startActivity(it);
    }

    @Override
    public void showAddQuotation(OpportunityEntity opportunityData) {
        // The flag is required to be non-blank and exactly "1"; any other value shows the "contact
        // the administrator" toast instead.
        if (!StringUtil.isBlank(isQuote) && "1".equals(isQuote)) {
            Intent intent = new Intent(mContext, AddQuotationActivity.class);
            intent.putExtra("saleChance", opportunityData);
            startActivity(intent);
        } else {
            showToastMessage("请联系管理员开通报价单功能");
        }
    }

    @Override
    public void showAddAgreement(OpportunityEntity opportunityData) {
        Intent intent = new Intent(mContext, AddAgreementActivity.class);
        intent.putExtra("clientId", opportunityData.getCustomId());
        intent.putExtra("clientName", opportunityData.getCustomName());
        intent.putExtra("opportunityId", opportunityData.getId());
        intent.putExtra("opportunityName", opportunityData.getName());
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_ref:
                if (hasOperation) {
                    StageListEntity currentEntity;
                    // The losing row is submitted only when both the step position and the
                    // adapter's selected item are -1; any other state submits the list row at the
                    // one-based selected item minus one.
                    if (selectStepPosition == -1 && (selectStepPosition == mAdapter.getSelectItem())) {
                        currentEntity = losingData;
                    } else {
                        currentEntity = mAdapter.getItem(mAdapter.getSelectItem() - 1);
                    }
                    mStagePresenter.onComplete(saleChance,currentEntity);
                } else {
                    finish();
                }
                break;
            case R.id.remarksIv:
                showRemarksDialog(losingData.remark);
                break;
            case R.id.losingContent:
                mStagePresenter.clickLose();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the presenter, which interprets the request and result codes.
        mStagePresenter.result(requestCode, resultCode, data);
    }
}
