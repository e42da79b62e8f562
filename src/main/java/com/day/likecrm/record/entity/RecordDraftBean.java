/*
 * A row object for a locally saved draft. Every field is text except the int id. Because every
 * field is a primitive or a String, implementing Serializable lets a whole draft be put into an
 * Intent extra or a Bundle.
 */
package com.day.likecrm.record.entity;

import java.io.Serializable;

/**
 * A sales log draft kept in the local database (Dao, table of record drafts).
 */
public class RecordDraftBean implements Serializable {

    /**
     * The key of the local row, distinct from userId, which ties the draft to a user.
     */
    private int id;
    private String logType;
    private String summary;
    private String plan;
    /**
     * Recipients are kept as two strings, ids here and names in personNames, so write them
     * together to keep the two in step.
     */
    private String personIds;
    /**
     * The attachments are one string rather than a list, so a draft's attachments must be encoded
     * into it and decoded back by the same code.
     */
    private String files;
    private String personNames;
    private String createDate;
    /**
     * The field and its accessors are spelled updeteDate, so any column or key matched by name
     * must use that spelling.
     */
    private String updeteDate;
    private String userId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getPersonIds() {
        return personIds;
    }

    public void setPersonIds(String personIds) {
        this.personIds = personIds;
    }

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public String getPersonNames() {
        return personNames;
    }

    public void setPersonNames(String personNames) {
        this.personNames = personNames;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdeteDate() {
        return updeteDate;
    }

    public void setUpdeteDate(String updeteDate) {
        this.updeteDate = updeteDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
