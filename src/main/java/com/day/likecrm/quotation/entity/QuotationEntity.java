/*
 * Holds one row of the quotation list as Serializable, smaller than QuotationDetailEntity: number,
 * customer, person quoting, total, whole-order discount, status code and name, and last update.
 * Every field, amounts and discount included, is a string stored as received; nothing is parsed or
 * checked.
 */
package com.day.likecrm.quotation.entity;

import java.io.Serializable;

/**
 * 报价单 (a row of the quotation list)
 */
public class QuotationEntity implements Serializable {
    private String quoteId;
    private String quoteNum; // 报价单编号
    private String customName;
    private String personName; // 报价人
    private String quoteTotalAmount; // 报价总额
    private String discount; // 整单折扣
    /**
     * status and statusName are set separately, so changing one does not update the other.
     */
    private String status;
    private String statusName; // 审批状态名
    /**
     * Kept as text; no date parsing here.
     */
    private String updateDate;

    public String getQuoteId() {
        return quoteId;
    }

    public void setQuoteId(String quoteId) {
        this.quoteId = quoteId;
    }

    public String getQuoteNum() {
        return quoteNum;
    }

    public void setQuoteNum(String quoteNum) {
        this.quoteNum = quoteNum;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getQuoteTotalAmount() {
        return quoteTotalAmount;
    }

    public void setQuoteTotalAmount(String quoteTotalAmount) {
        this.quoteTotalAmount = quoteTotalAmount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
