/*
 * Carries one row of the stage lists as a serializable bean whose fields are all Strings, set and
 * read without checks. A row can hold a stage (stageName) or a losing reason (losingReasonId,
 * losingReasonName), so one list type serves both.
 */
package com.day.likecrm.common.entity;

import java.io.Serializable;

/**
 * One sale stage of an opportunity (or a losing reason shown in the same lists).
 */
public class SaleStageEntity implements Serializable {

    private String id;
    private String stageName;
    private String corpId;
    private String equityedge;
    /**
     * These flags are text rather than booleans, so a test must compare strings and must allow for
     * null.
     */
    private String isDefault;
    private String isEnabled;
    /**
     * The position is text as well: ordering by it with String comparison puts "10" before "9", so
     * convert it to a number before sorting.
     */
    private String orders;
    private String losingReasonId;
    private String losingReasonName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public String getEquityedge() {
        return equityedge;
    }

    public void setEquityedge(String equityedge) {
        this.equityedge = equityedge;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(String isEnabled) {
        this.isEnabled = isEnabled;
    }

    public String getOrders() {
        return orders;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public String getLosingReasonId() {
        return losingReasonId;
    }

    public void setLosingReasonId(String losingReasonId) {
        this.losingReasonId = losingReasonId;
    }

    public String getLosingReasonName() {
        return losingReasonName;
    }

    public void setLosingReasonName(String losingReasonName) {
        this.losingReasonName = losingReasonName;
    }

}
