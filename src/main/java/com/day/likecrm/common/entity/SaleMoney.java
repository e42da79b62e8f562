/*
 * Holds one payment as a plain serializable bean: each setter stores its value unchecked, so a
 * null moneyTime or remark and any money value pass through as given.
 */
package com.day.likecrm.common.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * One payment received on an opportunity.
 */
public class SaleMoney implements Serializable {

    private long id;
    private long chanceId;
    /**
     * Stored as a double, so amounts keep binary rounding; StringUtil.double2String and
     * StrUtil.formatTosepara print such values with two decimals.
     */
    private double money;
    private Date moneyTime;
    private String remark;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getChanceId() {
        return chanceId;
    }

    public void setChanceId(long chanceId) {
        this.chanceId = chanceId;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public Date getMoneyTime() {
        return moneyTime;
    }

    public void setMoneyTime(Date moneyTime) {
        this.moneyTime = moneyTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
