/*
 * Holds one row of the behaviour report as four Strings with bare getters and setters: an employee
 * or department name and its phone and field visit counts.
 */
package com.day.likecrm.analysis.entity;

/**
 * One row of the behaviour report: an employee (or, by department, a department) and its counts of phone and field visits.
 */
public class BehaviorEntity {

    /** 员工名称 */
    private String empName;
    /** 部门名称 */
    private String orgName;
    /** 电话拜访次数 */
    private String telCount;
    /** 外出拜访次数 */
    private String outCount;

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    /**
     * Counts come back as the Strings they were set with, so charts or totals must parse them, and
     * an unset count reads null.
     */
    public String getTelCount() {
        return telCount;
    }

    public void setTelCount(String telCount) {
        this.telCount = telCount;
    }

    public String getOutCount() {
        return outCount;
    }

    public void setOutCount(String outCount) {
        this.outCount = outCount;
    }

}
