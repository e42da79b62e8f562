/*
 * A flat message row shared by the summary and detail lists. Only id, messageType, createTime and
 * newNum can be changed through setters; the other fields have getters only. Every field is a
 * primitive or a String, which is what lets the object be serialised into an Intent extra.
 */
package com.day.likecrm.remind.bean;

import java.io.Serializable;

/**
 * One message of the reminder lists (messagemanager/queryNewMessage.do gives the newest of each
 * messageType with its unread count newNum; queryMessageInfo.do the messages of one type).
 * messageType 11..25 is the category, childType the kind within it; billId (billIds for several)
 * is the record it is about. Serializable: the announcement screen gets it as "messagedata".
 */
public class NewMessageData implements Serializable {
    private long id;
    private int messageType;
    /**
     * A long although messageType is an int, so compare it as a long.
     */
    private long childType;
    private String title;
    private String content;
    private String createTime;
    /**
     * Has a setter, so the unread count can be changed locally without waiting for a new reply.
     */
    private int newNum;
    /**
     * billId names one record, while billIds is text for several, so code that handles both must
     * check which one is filled.
     */
    private long billId;
    private String billIds;
    private int billState;
    /**
     * An int here, while id, billId and corpId are longs.
     */
    private int orgId;
    private String picUrl;
    /**
     * readNum and unReadNum are separate counts; for example, 3 read and 5 unread add up to 8
     * recipients.
     */
    private int readNum;
    private int unReadNum;
    private long corpId;
    private String statusName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public long getChildType() {
        return childType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getNewNum() {
        return newNum;
    }

    public void setNewNum(int newNum) {
        this.newNum = newNum;
    }

    public long getBillId() {
        return billId;
    }

    public String getBillIds() {
        return billIds;
    }

    public int getBillState() {
        return billState;
    }

    public int getOrgId() {
        return orgId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getReadNum() {
        return readNum;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public long getCorpId() {
        return corpId;
    }

    public String getStatusName() {
        return statusName;
    }
}
