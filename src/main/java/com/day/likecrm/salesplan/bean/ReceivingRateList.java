/*
 * Holds one month's received and contract amounts as doubles with an int month number; all three
 * start at 0 until set.
 */
package com.day.likecrm.salesplan.bean;

/**
 * One month of queryReceivingRate: the amount received and the amount signed in it.
 */
public class ReceivingRateList {

    //回款
    private double receivingAmount;
    //合同
    private double contractAmount;
    //月份
    private int month;

    public double getReceivingAmount() {
        return receivingAmount;
    }

    public void setReceivingAmount(double receivingAmount) {
        this.receivingAmount = receivingAmount;
    }

    public double getContractAmount() {
        return contractAmount;
    }

    public void setContractAmount(double contractAmount) {
        this.contractAmount = contractAmount;
    }

    /**
     * The month is kept as the payload gives it; nothing here checks its range.
     */
    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }
}
