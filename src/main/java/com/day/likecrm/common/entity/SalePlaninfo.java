/*
 * Holds one allocation line of a sales plan: a user, a plan date, an amount as a double, an int
 * type code, an update date, an int delete flag and an operation date. It is not Serializable.
 */
package com.day.likecrm.common.entity;

import java.util.Date;

/**
 * 销售计划细节
 */
public class SalePlaninfo {
    //用户id
    private long userId;
    //计划所属时间月份，季度，为个位数 年随意
    private Date planDate;
    //计划细节id
    private long planinfoId;
    //计划销售额分配
    private double planMoney;
    //计划所属类型 ：1：年计划，2：月计划，3,季度计划
    private int planType;
    //修改时间
    private Date upTime;
    //是否删除
    private int isDel;
    //操作日期
    private Date operationTime;
    public long getPlaninfoId() {
        return planinfoId;
    }
    public void setPlaninfoId(long planinfoId) {
        this.planinfoId = planinfoId;
    }
    public long getUserId() {
        return userId;
    }
    public void setUserId(long userId) {
        this.userId = userId;
    }
    /**
     * The setter does not check the code, so values outside 1, 2 and 3 are stored as given; a
     * quarterly line, for example, has planType 3.
     */
    public int getPlanType() {
        return planType;
    }
    public void setPlanType(int planType) {
        this.planType = planType;
    }
    public Date getPlanDate() {
        return planDate;
    }
    /**
     * The setter keeps the caller's Date object, so later changes to that object change this
     * line's plan date.
     */
    public void setPlanDate(Date planDate) {
        this.planDate = planDate;
    }
    public double getPlanMoney() {
        return planMoney;
    }
    /**
     * The amount is a double, so sums of several lines can carry binary rounding error, as with
     * 0.1 + 0.2.
     */
    public void setPlanMoney(double planMoney) {
        this.planMoney = planMoney;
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
