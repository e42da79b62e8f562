/*
 * Holds one product row of the product detail report, with all values as Strings behind bare
 * getters and setters.
 */
package com.day.likecrm.analysis.entity;

/**
 * One product of the product detail report: how many were sold, to how many customers, for how much.
 */
public class ProductDetailEntity {

    /** 产品名称 */
    private String name;
    /** 销售数量 */
    private String saleNum;
    /** 成交客户数 */
    private String customNum;
    /** 销售金额 */
    private String saleAmount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(String saleNum) {
        this.saleNum = saleNum;
    }

    public String getCustomNum() {
        return customNum;
    }

    public void setCustomNum(String customNum) {
        this.customNum = customNum;
    }

    /**
     * The amount and the two counts come back as the Strings given, so totals or sorting across
     * rows need them parsed first, and unset ones read null.
     */
    public String getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(String saleAmount) {
        this.saleAmount = saleAmount;
    }

}
