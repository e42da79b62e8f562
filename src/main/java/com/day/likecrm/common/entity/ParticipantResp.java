/*
 * An employee id and name pair; empId is boxed and may be null, and nothing ties the name to the
 * id.
 */
package com.day.likecrm.common.entity;

import java.io.Serializable;

/**
 * A co-owner (participant) of a customer, opportunity or lead.
 */
public class ParticipantResp implements Serializable {

    private Long empId;
    private String empName;

    public Long getEmpId() {
        return empId;
    }

    public void setEmpId(Long empId) {
        this.empId = empId;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

}
