package com.day.likecrm.opportunity;

import android.content.Intent;

import com.day.likecrm.common.base.BasePresenter;
import com.day.likecrm.common.base.BaseView;
import com.day.likecrm.common.entity.SaleStageEntity;
import com.day.likecrm.opportunity.entity.OpportunityEntity;
import com.day.likecrm.opportunity.entity.StageListEntity;

import java.util.List;

/**
 * Contract between the sales-stage screen and its presenter. The presenter decides which stage
 * change is allowed and calls back into the view for all display and navigation.
 */
public interface SalesStageContract {
    /**
     * Presenter side. onComplete is the only caller of modifyStageData, and it checks the stage
     * requirements first.
     */
    interface StagePresenter extends BasePresenter{
        /**
         * 加载销售阶段列表
         * @param opportunityEntity 商机数据
         */
        void loadSaleStages(OpportunityEntity opportunityEntity);

        /**
         * 销售阶段修改，传递4个参数：
         * @param chanceId 商机唯一ID
         * @param saleStageId  销售阶段唯一ID
         * @param losingReasonId  输单原因唯一ID
         * @param stageName 销售阶段名称
         */
        void modifyStageData(String chanceId, String saleStageId, String losingReasonId, String stageName);

        /**
         * 选中某个具体的阶段
         * @param stageListEntity
         * @param position 选中的位置
         */
        void selectStage(StageListEntity stageListEntity, int position);

        /**
         * 输单 备注点击
         * @param stageListEntity
         */
        void clickRemarks(StageListEntity stageListEntity);

        /**
         * 点击输单按钮
         */
        void clickLose();

        /**
         * 加载输单原因
         */
        List<SaleStageEntity> loadLosingReasonList();

        /**
         * 点击具体的事项，加载不同的事项
         * @param stageEntity 专门用来判断当前点击的是什么事项
         * @param opportunityEntity 专门用来传递用户的相关信息
         */
        void clickRequest(StageListEntity stageEntity, OpportunityEntity opportunityEntity);

        /**
         * 关联联系人
         * @param opportunityEntity
         */
        void connectContacts(OpportunityEntity opportunityEntity);

        /**
         * 关联产品
         * @param opportunityEntity
         */
        void connectProduct(OpportunityEntity opportunityEntity);

        /**
         * 添加 报价单
         * @param opportunityEntity
         */
        void addQuotation(OpportunityEntity opportunityEntity);

        /**
         * 添加 合同
         * @param opportunityEntity
         */
        void addAgreement(OpportunityEntity opportunityEntity);

        /**
         * 销售阶段固化
         * @param opportunityEntity
         * @param stageEntity
         */
        void onComplete(OpportunityEntity opportunityEntity, StageListEntity stageEntity);

        /**
         * 返回数据给Activity
         * @param requestCode
         * @param resultCode
         * @param data
         */
        void result(int requestCode, int resultCode, Intent data);
    }

    /**
     * View side. Every method here is called from the presenter, some of them from network
     * callbacks.
     */
    interface StageView extends BaseView {
        /**
         * 显示二级界面来的数据
         */
        void showFromIntent();

        /**
         * 显示初始的数据
         */
        void showInitView();

        /**
         * 显示每个阶段展示的相关的数据
         * @param currStage 当前的阶段数
         * @param adapterList 显示在顶部按钮数据
         */
        void showData(int currStage, List<StageListEntity> adapterList, StageListEntity stageList);

        /**
         * 在数据为空的时候就显示无数据界面
         */
        void showNoDataLayout();

        /**
         * 显示错误的信息
         * @param message
         */
        void showErrorMessage(String message);

        /**
         * 显示具体选中的阶段
         * @param position
         */
        void showSelected(int position);

        /**
         * 显示备注的框
         */
        void showRemarksDialog(String remark);

        /**
         * 显示输单
         */
        void showLoseDialog(int itemId, List<SaleStageEntity> saleStageEntities);

        /**
         * 销售阶段修改成功，提示界面
         */
        void showFinish(String stageName);

        /**
         * 弹出Toast 显示相关的信息
         * @param message
         */
        void showToastMessage(String message);

        /**
         * 关联联系人的界面
         * @param tag
         * @param customId
         * @param customName
         */
        void showConnectContacts(String tag, String customId, String customName);

        /**
         * 关联产品界面
         * @param isEdit
         * @param opportunityId
         * @param maxCount
         */
        void showConnectProduct(boolean isEdit, String opportunityId, int maxCount);

        /**
         * 添加 报价单界面
         * @param opportunityEntity
         */
        void showAddQuotation(OpportunityEntity opportunityEntity);

        /**
         * 添加 合同界面
         * @param opportunityEntity
         */
        void showAddAgreement(OpportunityEntity opportunityEntity);
    }
}
