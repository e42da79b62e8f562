/*
 * Holds the values of one payment plan to add or change, kept as Strings with bare getters and
 * setters; being Serializable, it can be passed whole through Java serialization.
 */
package com.day.likecrm.agreement.entity;

import java.io.Serializable;

/**
 * 添加/修改回款计划的参数
 */
public class CollectEntity implements Serializable {
    /**
     * The same object serves both adding and changing, and nothing here requires id for either
     * case.
     */
    private String id;
    private String contractId;
    /**
     * Amount and date stay Strings, so any parsing or range check falls to the code that reads
     * them.
     */
    private String planAmount;
    private String planDate;
    private String period; // 期次
    private String empId;
    private String description;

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

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
