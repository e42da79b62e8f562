/*
 * One month's finish row. The finished amount, finish rate and target are kept as strings, while
 * month is an int.
 */
package com.day.likecrm.salesplan.bean;

public class FinishSituationList {

    //完成金额
    private String finishAmount;
    //完成率
    private String finishRate;
    //月份
    private int month;
    //目标
    private String targetAmount;

    /**
     * Month is a primitive, so an unset value reads as 0 and never null. The amount and rate
     * strings must be parsed before any arithmetic.
     */
    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getFinishAmount() {
        return finishAmount;
    }

    public void setFinishAmount(String finishAmount) {
        this.finishAmount = finishAmount;
    }

    public String getFinishRate() {
        return finishRate;
    }

    public void setFinishRate(String finishRate) {
        this.finishRate = finishRate;
    }

    public String getTargetAmount() {
        return targetAmount;
    }

    public void setTargetAmount(String targetAmount) {
        this.targetAmount = targetAmount;
    }

}
