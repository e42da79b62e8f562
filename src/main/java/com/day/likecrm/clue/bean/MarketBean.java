/*
 * A plain holder of one activity's id, name, owner name and date range, filled through its setters
 * and read through its getters with no checks, so any field may be null. Being Serializable, it
 * can be put in an Intent or Bundle as a Serializable extra.
 */
package com.day.likecrm.clue.bean;

import java.io.Serializable;

/**
 * 市场活动: one market activity as activity/queryActivityNameByCorpId.do lists it; a lead can name the
 * activity it came from.
 */
public class MarketBean implements Serializable {

    private String id;
    private String name;
    private String empName;  // 负责人
    /**
     * Both dates are kept as the strings received; the class never parses or compares them, so an
     * end before the begin is not caught.
     */
    private String beginDate;
    private String endDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
