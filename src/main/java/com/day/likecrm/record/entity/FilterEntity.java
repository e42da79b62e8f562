/*
 * Holds four search criteria as strings and implements Serializable, so an instance can be passed
 * whole through Java serialization; nothing here validates or parses the values.
 */
package com.day.likecrm.record.entity;

import java.io.Serializable;

public class FilterEntity implements Serializable {

    //记录类型
    private String searchType;
    //记录日志
    private String logType;
    //联系人
    private String senderIds;
    //发送时间
    private String sendTime;

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public String getSenderIds() {
        return senderIds;
    }

    public void setSenderIds(String senderIds) {
        this.senderIds = senderIds;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * Wraps every value in single quotes, so a null field prints as 'null'; for example searchType
     * "1" with the rest null gives FilterEntity{searchType='1', logType='null', senderIds='null',
     * sendTime='null'}.
     */
    @Override
    public String toString() {
        return "FilterEntity{" +
            "searchType='" + searchType + '\'' +
            ", logType='" + logType + '\'' +
            ", senderIds='" + senderIds + '\'' +
            ", sendTime='" + sendTime + '\'' +
            '}';
    }
}
