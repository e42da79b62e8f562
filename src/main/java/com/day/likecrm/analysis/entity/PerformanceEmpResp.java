/*
 * Holds one employee's name and amount for the performance report.
 */
package com.day.likecrm.analysis.entity;

/**
 * One employee of a department in the performance report, with the amount (or count) of the asked type.
 */
public class PerformanceEmpResp {

    /** 员工名称 */
    private String empName;
    /** 金额或个数 */
    private double amount;

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    /**
     * This is a primitive double, so an employee whose amount was never set reads 0.0, not null.
     */
    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

}
