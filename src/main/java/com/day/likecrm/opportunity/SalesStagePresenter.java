/*
 * Drives the sales-stage screen by turning user actions and server replies into calls on the view.
 * onStart first lets the view read its intent data and then build its initial layout.
 * loadSaleStages fetches the opportunity's stage list and splits off the last entry as the
 * lost-deal stage. Stage selection, remarks, the lost-reason dialog and requirement taps are
 * passed straight to matching view methods. onComplete checks that the chosen stage's requirements
 * are marked complete before modifyStageData sends the change, and a successful reply reaches the
 * view through showFinish. Both network callbacks hide the loading indicator before they report
 * anything.
 */
package com.day.likecrm.opportunity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.entity.SaleStageEntity;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.opportunity.api.OpportunityApi;
import com.day.likecrm.opportunity.entity.OpportunityEntity;
import com.day.likecrm.opportunity.entity.SaleStageAskEntity;
import com.day.likecrm.opportunity.entity.StageBaseEntity;
import com.day.likecrm.opportunity.entity.StageEntity;
import com.day.likecrm.opportunity.entity.StageListEntity;
import com.day.likecrm.record.entity.BaseBean;
import com.orhanobut.logger.Logger;

import java.util.List;

import okhttp3.Call;

public class SalesStagePresenter implements SalesStageContract.StagePresenter{
    /**
     * Used as the context for both network requests and the BaseData lookup of lost-deal reasons.
     */
    private Context mContext;
    private SalesStageContract.StageView mStageView;

    public SalesStagePresenter (Context context, SalesStageContract.StageView view){
        this.mContext = context;
        this.mStageView = view;
    }

    @Override
    public void onStart() {
        // The intent data is read before showInitView, so the initial layout can use it.
        mStageView.showFromIntent();
        mStageView.showInitView();
    }

    @Override
    public void onComplete(OpportunityEntity opportunityEntity, StageListEntity stageEntity) {
        // The lost-deal stage is found by its name "输单" (lost deal) and needs only a chosen
        // reason; the name of the reason is checked, but its id losingReason is what gets
        // submitted.
        if ("输单".equals(stageEntity.stageName)){
            if (TextUtils.isEmpty(stageEntity.losingReasonName)){
                mStageView.showToastMessage("请选择输单原因");
            }else{
                modifyStageData(opportunityEntity.getId(), stageEntity.id, stageEntity.losingReason, stageEntity.stageName);
            }
        }else{
            SaleStageAskEntity saleStageAsk = stageEntity.saleStageAsk;
            if (saleStageAsk != null){
                // frontStageName names a preceding stage and attachAskName an attached task, and
                // each non-empty one needs its completion flag to equal 1. For example, with only
                // frontStageName set, fontStageComplete 1 submits and 0 shows the unfinished
                // toast; with both names empty the stage submits with no check.
                if (TextUtils.isEmpty(saleStageAsk.frontStageName) && TextUtils.isEmpty(saleStageAsk.attachAskName)){
                    modifyStageData(opportunityEntity.getId(), stageEntity.id, null, stageEntity.stageName);
                }else if (!TextUtils.isEmpty(saleStageAsk.frontStageName) && !TextUtils.isEmpty(saleStageAsk.attachAskName)){
                    if (saleStageAsk.fontStageComplete == 1 && saleStageAsk.attachAskComplete == 1){
                        modifyStageData(opportunityEntity.getId(), stageEntity.id, null, stageEntity.stageName);
                    }else{
                        mStageView.showToastMessage("未完成【"+stageEntity.stageName+"】阶段要求");
                    }
                }else if (!TextUtils.isEmpty(saleStageAsk.frontStageName) && TextUtils.isEmpty(saleStageAsk.attachAskName)){
                    if (saleStageAsk.fontStageComplete == 1){
                        modifyStageData(opportunityEntity.getId(), stageEntity.id, null, stageEntity.stageName);
                    }else{
                        mStageView.showToastMessage("未完成【"+stageEntity.stageName+"】阶段要求");
                    }
                }else if (TextUtils.isEmpty(saleStageAsk.frontStageName) && !TextUtils.isEmpty(saleStageAsk.attachAskName)){
                    if (saleStageAsk.attachAskComplete == 1){
                        modifyStageData(opportunityEntity.getId(), stageEntity.id, null, stageEntity.stageName);
                    }else{
                        mStageView.showToastMessage("未完成【"+stageEntity.stageName+"】阶段要求");
                    }
                }
            }else{
                // A stage with no requirement object has no preconditions, so it is submitted at
                // once with a null losing reason.
                modifyStageData(opportunityEntity.getId(), stageEntity.id, null, stageEntity.stageName);
            }
        }
    }

    @Override
    public void loadSaleStages(OpportunityEntity opportunityEntity) {
        mStageView.showLoading(true);
        String id = opportunityEntity.getId();

        OpportunityApi.getSaleStageList(id).execute(mContext, new GenericsCallback<StageBaseEntity>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                mStageView.showLoading(false);
                mStageView.showToastMessage("网络不给力");
            }

            @Override
            public void onResponse(StageBaseEntity response, int id) throws Exception {
                mStageView.showLoading(false);
                // A return code of 0 means success; any other code shows the server's own message.
                if (response.getReturnCode() == 0) {
                    StageEntity entity = response.returnData;
                    if (entity.stageList != null && entity.stageList.size() > 0){
                        List<StageListEntity> data = entity.stageList;

                         // subList is a view over data that leaves out the last element. For
                         // example, with 5 entries adapterList holds indexes 0 to 3 and losingData
                         // is index 4; with a single entry adapterList is empty and that entry
                         // becomes the lost-deal stage.
                         List<StageListEntity> adapterList = data.subList(0, data.size() - 1);  //先去掉最后一个输单的数据
                         Logger.d(adapterList.size());
                         StageListEntity losingData = data.get(data.size() - 1);

                        mStageView.showData(entity.currStage, adapterList, losingData);    //开始刷新界面
                    }else{
                        mStageView.showNoDataLayout();
                    }
                } else {
                    mStageView.showToastMessage(response.getReturnMessage());
                }
            }
        });
    }



    @Override
    public void modifyStageData(String chanceId, String saleStageId, String losingReasonId ,final String stageName) {
        //第一个参数是商机ID
        //第二个参数是在按钮中选中的销售阶段唯一标识
        //第三个参数是输单原因的唯一标识
        mStageView.showLoading(true);
        // stageName is final so the callback can pass it to showFinish after the server accepts
        // the change.
        OpportunityApi.saleStageModify(chanceId,saleStageId,losingReasonId).execute(mContext, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                mStageView.showLoading(false);
                mStageView.showToastMessage("网络不给力");
            }

            @Override
            public void onResponse(BaseBean response, int id) throws Exception {
                mStageView.showLoading(false);
                if(response.getReturnCode() == 0){
                    mStageView.showFinish(stageName);
                    mStageView.showToastMessage("销售阶段切换成功");
                }else{
                    mStageView.showToastMessage(response.getReturnMessage());
                }
            }
        });
    }

    @Override
    public void selectStage(StageListEntity stageEntity, int position) {
        mStageView.showSelected(position);
    }

    @Override
    public void clickRemarks(StageListEntity stageListEntity) {
        mStageView.showRemarksDialog(stageListEntity.remark);
    }

    @Override
    public void clickLose() {
        List<SaleStageEntity> losingReasonList = loadLosingReasonList();
        // Reasons come from the BaseData instance for this context, and the view gets them along
        // with an item id of -1.
        mStageView.showLoseDialog(-1, losingReasonList);
    }

    @Override
    public List<SaleStageEntity> loadLosingReasonList() {
        //得到输单的原因，我们得到的是SaleStageEntity这么一个数据
        return BaseData.getInstance(mContext).getLosingReasonList();
    }

    @Override
    public void clickRequest(StageListEntity stageEntity, OpportunityEntity opportunityEntity) {
        //这里的点击我们不能做成统一的事件，因此我们需要做一定的区分
        //1、如果用户点击了关联联系人
        //2、如果用户点击了关联产品
        //3、如果用户点击了创建报价单
        //4、如果用户点击了创建合同
        String requestStr = stageEntity.saleStageAsk.attachAskName;
        // Dispatch depends on the exact text of attachAskName, so the stage must carry a
        // saleStageAsk; any other text, including null, does nothing.
        if ("添加联系人".equals(requestStr)){
            connectContacts(opportunityEntity);
        }else if ("添加产品".equals(requestStr)){
            connectProduct(opportunityEntity);
        }else if ("创建报价单".equals(requestStr)){
            addQuotation(opportunityEntity);
        }else if ("创建合同".equals(requestStr)){
            addAgreement(opportunityEntity);
        }
    }

    @Override
    public void connectContacts(OpportunityEntity opportunityEntity) {
        //传递客户ID、客户名称
        mStageView.showConnectContacts("opportunity", opportunityEntity.getCustomId(), opportunityEntity.getCustomName());
    }

    @Override
    public void connectProduct(OpportunityEntity opportunityEntity) {
        // Opens product linking in edit mode for this opportunity id, with 100 passed as maxCount.
        mStageView.showConnectProduct(true, opportunityEntity.getId(), 100);
    }

    @Override
    public void addQuotation(OpportunityEntity opportunityEntity) {
        //创建报价单
        mStageView.showAddQuotation(opportunityEntity);
    }

    @Override
    public void addAgreement(OpportunityEntity opportunityEntity) {
        //创建合同
        mStageView.showAddAgreement(opportunityEntity);
    }

    @Override
    public void result(int requestCode, int resultCode, Intent data) {
    }
}
