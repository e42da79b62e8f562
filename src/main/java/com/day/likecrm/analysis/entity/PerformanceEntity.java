/*
 * Holds one department of the performance report: its name, its total and its employee rows, which
 * hang below it as PerformanceEmpResp objects.
 */
package com.day.likecrm.analysis.entity;

import java.util.List;

/**
 * One department of the performance report: its total amount (or count) of the asked type and its employees.
 */
public class PerformanceEntity {

    /** 部门名称 */
    private String orgName;
    /** 合计 */
    private double amount;
    /** 部门员工 */
    private List<PerformanceEmpResp> empList;

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    /**
     * The total is stored as set; nothing here sums empList to produce or check it.
     */
    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * Reads null until set, which differs from a department set with an empty list.
     */
    public List<PerformanceEmpResp> getEmpList() {
        return empList;
    }

    public void setEmpList(List<PerformanceEmpResp> empList) {
        this.empList = empList;
    }

}
