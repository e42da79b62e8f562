/*
 * Holds a sales plan header: a plan id, the year as an int, the owning user, an update date, an
 * int delete flag and an operation date. Unlike SaleChance and SaleBackLog, it does not implement
 * Serializable.
 */
package com.day.likecrm.common.entity;

import java.util.Date;

/**
 * 销售计划实体类
 */
public class SalePlan {
    //计划id
    private long planId;
    //计划所属年份
    private int planYear;
    //用户id
    private long userId;
    //修改日期
    private Date upTime;
    //是否删除
    private int isDel;
    //操作日期
    private Date operationTime;
    public long getUserId() {
        return userId;
    }
    public void setUserId(long userId) {
        this.userId = userId;
    }
    public long getPlanId() {
        return planId;
    }
    public void setPlanId(long planId) {
        this.planId = planId;
    }
    /**
     * The year is a plain int, not a Date, so no calendar check is applied.
     */
    public int getPlanYear() {
        return planYear;
    }
    public void setPlanYear(int planYear) {
        this.planYear = planYear;
    }
    public Date getUpTime() {
        return upTime;
    }
    public void setUpTime(Date upTime) {
        this.upTime = upTime;
    }

    public int getIsDel() {
        return isDel;
    }

    /**
     * isDel takes any int; this class sets no meaning for its values.
     */
    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public Date getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(Date operationTime) {
        this.operationTime = operationTime;
    }
}
