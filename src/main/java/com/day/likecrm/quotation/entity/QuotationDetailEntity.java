/*
 * Holds the full detail of one quotation as Serializable: its number, opportunity and customer,
 * the person quoting, the date, the three money totals, delivery contact, our company, approval
 * status, contract flag and two lists of lines. Totals and status are strings stored as given;
 * nothing here adds the lines up into productTotalAmount or otherExpTotalAmount. The getters
 * return the held lists themselves, or null if never set, so a change made through them changes
 * this entity.
 */
package com.day.likecrm.quotation.entity;

import com.day.likecrm.product.entity.SaleProduct;

import java.io.Serializable;
import java.util.List;

/**
 * 报价单详情
 */
public class QuotationDetailEntity implements Serializable {
    /**
     * Identifies the quotation; distinct from quoteNum.
     */
    private String quoteId;
    private String quoteNum; // 报价单编号
    private String opportunityId;
    private String opportunityName;
    private String customName;
    private String personId; // 报价人
    private String personName;
    private String quoteDate;
    /**
     * Amounts are strings here, so callers must parse them before any arithmetic.
     */
    private String productTotalAmount; // 产品合计
    private String otherExpTotalAmount; // 其它费用合计
    private String quoteTotalAmount; // 报价总额
    private String consignee; // 收货人
    private String address;
    private String phoneNum;
    private String corpName; // 我方公司
    private String status; // 0 草稿, 1 通过, 2 审批中, 3 未通过
    /**
     * An int, unlike the string status; only 1 carries the stated meaning.
     */
    private int isContract; // 1: 已生成合同
    /**
     * SaleProduct lines, each with its own price, discount and quantity.
     */
    private List<SaleProduct> productList;
    /**
     * Other expense rows, the counterpart of otherExpTotalAmount.
     */
    private List<QuotationOtherEntity> otherExpList;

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

    public String getOpportunityId() {
        return opportunityId;
    }

    public void setOpportunityId(String opportunityId) {
        this.opportunityId = opportunityId;
    }

    public String getOpportunityName() {
        return opportunityName;
    }

    public void setOpportunityName(String opportunityName) {
        this.opportunityName = opportunityName;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getQuoteDate() {
        return quoteDate;
    }

    public void setQuoteDate(String quoteDate) {
        this.quoteDate = quoteDate;
    }

    public String getProductTotalAmount() {
        return productTotalAmount;
    }

    public void setProductTotalAmount(String productTotalAmount) {
        this.productTotalAmount = productTotalAmount;
    }

    public String getOtherExpTotalAmount() {
        return otherExpTotalAmount;
    }

    public void setOtherExpTotalAmount(String otherExpTotalAmount) {
        this.otherExpTotalAmount = otherExpTotalAmount;
    }

    public String getQuoteTotalAmount() {
        return quoteTotalAmount;
    }

    public void setQuoteTotalAmount(String quoteTotalAmount) {
        this.quoteTotalAmount = quoteTotalAmount;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getCorpName() {
        return corpName;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getIsContract() {
        return isContract;
    }

    public void setIsContract(int isContract) {
        this.isContract = isContract;
    }

    public List<SaleProduct> getProductList() {
        return productList;
    }

    public void setProductList(List<SaleProduct> productList) {
        this.productList = productList;
    }

    public List<QuotationOtherEntity> getOtherExpList() {
        return otherExpList;
    }

    public void setOtherExpList(List<QuotationOtherEntity> otherExpList) {
        this.otherExpList = otherExpList;
    }
}
