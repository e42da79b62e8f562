/*
 * Holds four strings for one record entry: logId, timeSend, titleName and logType.
 */
package com.day.likecrm.record.entity;

public class RecordRemindBean {

    private String logId;
    private String timeSend;
    private String titleName;
    private String logType;

    /**
     * Leaves every field null; values then come only from the setters.
     */
    public RecordRemindBean() {
        super();
    }

    /**
     * All arguments are Strings, so the compiler cannot catch a swapped order; they must be passed
     * as logId, timeSend, titleName, logType.
     */
    public RecordRemindBean(String logId, String timeSend, String titleName,
                            String logType) {
        super();
        this.logId = logId;
        this.timeSend = timeSend;
        this.titleName = titleName;
        this.logType = logType;
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public String getTimeSend() {
        return timeSend;
    }

    public void setTimeSend(String timeSend) {
        this.timeSend = timeSend;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }
}
