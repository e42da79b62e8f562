/*
 * Serializable entity for a sales chance that holds ids, a name, two money amounts, dates, int
 * state, delete and grade values, and a client-lost flag. All fields are primitives, Strings or
 * Dates, so the whole object serializes.
 */
package com.day.likecrm.common.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 销售机会实体类
 */
public class SaleChance implements Serializable {
	//销售机会id
    private long chanceId;
	//销售机会名称
    private String chanceName;
	//客户id
    private long clientId;
	//用户id
    private long userId;
	//应收金额
    private double payable;
	//销售金额
    private double salesAmount;
	//派单时间
    private Date disTime;
	//预计达成时间
    private Date reachTime;
	//销售机会描述
    private String describes;
	//销售机会修改日期
    private Date upTime;
	//销售机会状态
    private int chanceState;
	//是否删除
    private int isDel;
	//销售机会等级
    private int grade;
	//操作日期
    private Date operationTime;
    /**
     * isClientLose has no comment like the others; it is a plain boolean that is false until set.
     */
    private boolean isClientLose;
    
	/**
	 * The userId accessors appear before serialVersionUID, but member order has no effect in Java.
	 */
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
    /**
     *  生成java序列化版本的序列号默认值
     */
    private static final long serialVersionUID = 1L;
    public long getChanceId() {
        return chanceId;
    }
    public void setChanceId(long chanceId) {
        this.chanceId = chanceId;
    }
    public String getChanceName() {
        return chanceName;
    }
    public void setChanceName(String chanceName) {
        this.chanceName = chanceName;
    }
    public long getClientId() {
        return clientId;
    }
    public void setClientId(long clientId) {
        this.clientId = clientId;
    }
    /**
     * The amounts are doubles, so decimal values are held as binary approximations: 0.1 + 0.2
     * gives 0.30000000000000004, and displayed totals need rounding.
     */
    public double getPayable() {
        return payable;
    }
    public void setPayable(double payable) {
        this.payable = payable;
    }
    public double getSalesAmount() {
        return salesAmount;
    }
    public void setSalesAmount(double salesAmount) {
        this.salesAmount = salesAmount;
    }
    public Date getDisTime() {
        return disTime;
    }
    public void setDisTime(Date disTime) {
        this.disTime = disTime;
    }
    public Date getReachTime() {
        return reachTime;
    }
    public void setReachTime(Date reachTime) {
        this.reachTime = reachTime;
    }
    public String getDescribes() {
        return describes;
    }
    public void setDescribes(String describes) {
        this.describes = describes;
    }
    public Date getUpTime() {
        return upTime;
    }
    public void setUpTime(Date upTime) {
        this.upTime = upTime;
    }
    /**
     * State, delete and grade are stored as raw ints; nothing in this class limits their range.
     */
    public int getChanceState() {
        return chanceState;
    }
    public void setChanceState(int chanceState) {
        this.chanceState = chanceState;
    }
    public int getIsDel() {
        return isDel;
    }
    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }
    public int getGrade() {
        return grade;
    }
    public void setGrade(int grade) {
        this.grade = grade;
    }
    public Date getOperationTime() {
        return operationTime;
    }
    public void setOperationTime(Date operationTime) {
        this.operationTime = operationTime;
    }
    /**
     * The accessors are isClientLose and setClientLose, so bean-style mapping sees the property as
     * "clientLose".
     */
    public boolean isClientLose() {
        return isClientLose;
    }
    public void setClientLose(boolean isClientLose) {
        this.isClientLose = isClientLose;
    }
}
