/*
 * Carries the filter a user sets on the contract list as plain String fields. Each field has a
 * bare getter and setter that store whatever they are given, so an unset field reads null. Being
 * Serializable, a whole filter can be written out with Java serialization and restored in one
 * piece.
 */
package com.day.likecrm.agreement.entity;

import java.io.Serializable;

/**
 * 合同筛选条件
 */
public class AgreementSelectEntity implements Serializable {
    /**
     * The status name and the statusId below are set separately, so nothing in this class keeps
     * them in step.
     */
    private String status; // 状态名
    private String statusId;
    private String receivState; // 付款状态: 0 未付清, 1 已付清
    private String receivStr;
    /**
     * Every id here is a String; no format or existence check happens in this class.
     */
    private String customId;
    private String empId; // 负责人
    /**
     * Several people are held in one String; how they are joined is not fixed here.
     */
    private String participantIds; // 相关人员
    /**
     * Both dates are plain Strings with no format checked here.
     */
    private String createDate;
    private String updateDate;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getReceivState() {
        return receivState;
    }

    public void setReceivState(String receivState) {
        this.receivState = receivState;
    }

    public String getReceivStr() {
        return receivStr;
    }

    public void setReceivStr(String receivStr) {
        this.receivStr = receivStr;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getParticipantIds() {
        return participantIds;
    }

    public void setParticipantIds(String participantIds) {
        this.participantIds = participantIds;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
