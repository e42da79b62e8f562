/*
 * Holds one month of a product trend line: the month and that month's amount, number sold and
 * customer count, all as Strings.
 */
package com.day.likecrm.analysis.entity;

/**
 * One month of a product trend line.
 */
public class TrendChartEntity {

    /** 月份，1到12 */
    private String monthInt;
    /** 销售金额 */
    private String saleAmount;
    /** 销售数量 */
    private String saleNum;
    /** 成交客户数 */
    private String customNum;

    /**
     * The month comes back as a String, so placing a point on a 1 to 12 axis means parsing it
     * first.
     */
    public String getMonthInt() {
        return monthInt;
    }

    public void setMonthInt(String monthInt) {
        this.monthInt = monthInt;
    }

    public String getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(String saleAmount) {
        this.saleAmount = saleAmount;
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

}
