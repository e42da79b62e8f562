/*
 * Holds a sales summary: seven figures kept as strings exactly as set, plus a list of
 * SaleLoudouBean entries. Every accessor only stores or returns its field, with no parsing,
 * conversion or validation, so any string, including null, goes through unchanged.
 */
package com.day.likecrm.salesplan;

import com.day.likecrm.common.entity.SaleLoudouBean;

import java.util.List;

public class SaleBean {
    private String finishAmount;
    private String targetAmount;
    private String receivingAmount;
    private String maxAmount;
    private String predictAmount;
    private String targetAllAmount;
    /**
     * Kept as text like the amounts, so callers that need a number must parse it and handle a null
     * or malformed value themselves.
     */
    private String finishRate;
    
    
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
    public String getFinishRate() {
        return finishRate;
    }
    public void setFinishRate(String finishRate) {
        this.finishRate = finishRate;
    }
    /**
     * Returns the stored list reference itself, so changes made through it show in this bean. It
     * is null until setLoudou is called.
     */
    public List<SaleLoudouBean> getLoudou() {
        return loudou;
    }
    public void setLoudou(List<SaleLoudouBean> loudou) {
        this.loudou = loudou;
    }
    /**
     * Declared after its accessors; field order in Java does not affect their use.
     */
    private List<SaleLoudouBean> loudou;
    
    
}
