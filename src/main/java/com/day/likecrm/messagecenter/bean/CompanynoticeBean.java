/*
 * Holds one message-centre row as plain string fields set by the code that fills the list; no
 * field is checked or converted here.
 */
package com.day.likecrm.messagecenter.bean;

/**
 * One row of the message centre: a task, a company notice or a system notification. messageType
 * is set for system notifications only ("3" contract, "7" notice, "8" news) and is "" otherwise.
 */
public class CompanynoticeBean {
    private String id;
    private String title;
    private String createDate;
    /**
     * Kept as text as it comes, not as a boolean.
     */
    private String isRead;
    /**
     * Starts as "" so that a row whose type is never set reads as empty, not null; the other
     * fields stay null until set.
     */
    private String messageType = "";
    private String billId;
    private String picUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
