/*
 * Holds one instalment of a contract's payment plan: the planned sum, the sum due and the sum
 * actually received, with date, instalment, owner and state. All fields are Serializable Strings
 * behind bare getters and setters. No amount is computed or compared here, and any unset field
 * reads null.
 */
package com.day.likecrm.agreement.entity;

import java.io.Serializable;

/**
 * 回款计划
 */
public class ReceivingPlan implements Serializable {
    private String id;
    private String contractId;
    /**
     * The planned, due and received sums are three separate Strings, and nothing here derives one
     * from the others, so each must be filled from its own source.
     */
    private String planAmount; // 计划回款
    private String amount; // 应收
    private String receivingAmount; // 实收
    private String planDate;
    private String period; // 期次
    /**
     * This is the display text for period; the two are set separately.
     */
    private String periodStr;
    private String empId;
    /**
     * The name shown with empId is set on its own rather than looked up.
     */
    private String empName;
    private String description;
    /**
     * Unlike ReceivingEntity.status, this holds the state as text rather than a numeric code, so
     * comparisons must match that text.
     */
    private String status; // 已付清 / 未付清

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public String getPlanAmount() {
        return planAmount;
    }

    public void setPlanAmount(String planAmount) {
        this.planAmount = planAmount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getReceivingAmount() {
        return receivingAmount;
    }

    public void setReceivingAmount(String receivingAmount) {
        this.receivingAmount = receivingAmount;
    }

    public String getPlanDate() {
        return planDate;
    }

    public void setPlanDate(String planDate) {
        this.planDate = planDate;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getPeriodStr() {
        return periodStr;
    }

    public void setPeriodStr(String periodStr) {
        this.periodStr = periodStr;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
