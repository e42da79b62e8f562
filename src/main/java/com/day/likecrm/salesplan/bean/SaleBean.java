/*
 * Plain holder for sales-target figures: the finished, target, received, maximum, predicted and
 * total-target amounts, the finish rate, and a sales-funnel list. Every figure is a string, so no
 * numeric rule links them. Nothing checks that finishAmount stays within targetAmount, or that
 * finishRate matches those two values. The class has no logic beyond getters and setters, and it
 * does not extend BaseBean like the response wrappers do.
 */
package com.day.likecrm.salesplan.bean;

import com.day.likecrm.common.entity.SaleLoudouBean;

import java.util.List;

/**
 * 销售目标
 */
public class SaleBean {


    //已完成
    private String finishAmount;
    //目标
    private String targetAmount;
    //回款
    private String receivingAmount;
    //最大值
    private String maxAmount;
    //预测金额
    private String predictAmount;
    //总目标
    private String targetAllAmount;
    //完成率
    private String finishRate;
    //销售漏斗
    private List<SaleLoudouBean> loudou;


    /**
     * The funnel is the only non-string field. It is a list of SaleLoudouBean items and is stored
     * and returned as given.
     */
    public List<SaleLoudouBean> getLoudou() {
        return loudou;
    }

    public void setLoudou(List<SaleLoudouBean> loudou) {
        this.loudou = loudou;
    }

    /**
     * The amounts are strings, so a caller comparing them must parse each value first. For
     * example, "900" compared with "1000" as strings sorts after it.
     */
    public String getFinishAmount() {
        return finishAmount;
    }

    public void setFinishAmount(String finishAmount) {
        this.finishAmount = finishAmount;
    }

    public String getTargetAmount() {
        return targetAmount;
    }

    public void setTargetAmount(String targetAmount) {
        this.targetAmount = targetAmount;
    }

    public String getReceivingAmount() {
        return receivingAmount;
    }

    public void setReceivingAmount(String receivingAmount) {
        this.receivingAmount = receivingAmount;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public String getPredictAmount() {
        return predictAmount;
    }

    public void setPredictAmount(String predictAmount) {
        this.predictAmount = predictAmount;
    }

    public String getTargetAllAmount() {
        return targetAllAmount;
    }

    public void setTargetAllAmount(String targetAllAmount) {
        this.targetAllAmount = targetAllAmount;
    }

    /**
     * The rate is stored exactly as supplied; nothing recomputes it from finishAmount and
     * targetAmount.
     */
    public String getFinishRate() {
        return finishRate;
    }

    public void setFinishRate(String finishRate) {
        this.finishRate = finishRate;
    }
}
