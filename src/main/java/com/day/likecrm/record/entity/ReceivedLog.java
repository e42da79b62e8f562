/*
 * Describes one log entry, of which ReceivedLogData keeps two lists. Every value, counts and flags
 * included, is held as a String and set and read through accessors with no conversion. The one
 * exception is isLocal, a boolean that starts false and changes only through setLocal. Nothing
 * ties the fields together: read counts, review counts and flags are not checked against one
 * another.
 */
package com.day.likecrm.record.entity;

public class ReceivedLog {

    private String logId;
    private String logType;
    private String logTypeName;
    private String personName;
    private String summary;
    private String timeSend;
    private String timeShow;
    private String titleName;
    private String isReadNum;
    private String isRead;
    private String isReadStr;
    /**
     * Counts are text, so a caller comparing or summing them must parse first; unset values are
     * null, not zero.
     */
    private String likeNum;
    private String newReviewNum;
    private String reviewNum;
    private String isSend;
    /**
     * Defaults to false, so entries built without setLocal count as not local; the accessors
     * follow the boolean pattern isLocal/setLocal rather than getIsLocal.
     */
    private boolean isLocal  = false;

    //点赞数
    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    //获取针对某个记录已读数
    public String getIsReadNum() {
        return isReadNum;
    }

    public void setIsReadNum(String isReadNum) {
        this.isReadNum = isReadNum;
    }

    //是否已读
    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    /**
     * Stored separately from isRead; setting one does not update the other.
     */
    public String getIsReadStr() {
        return isReadStr;
    }

    public void setIsReadStr(String isReadStr) {
        this.isReadStr = isReadStr;
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public String getLogTypeName() {
        return logTypeName;
    }

    public void setLogTypeName(String logTypeName) {
        this.logTypeName = logTypeName;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    /**
     * newReviewNum and reviewNum are independent strings; neither is derived from the other here.
     */
    public String getNewReviewNum() {
        return newReviewNum;
    }

    public void setNewReviewNum(String newReviewNum) {
        this.newReviewNum = newReviewNum;
    }

    public String getReviewNum() {
        return reviewNum;
    }

    public void setReviewNum(String reviewNum) {
        this.reviewNum = reviewNum;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * timeSend and timeShow are separate strings; setting one leaves the other unchanged.
     */
    public String getTimeSend() {
        return timeSend;
    }

    public void setTimeSend(String timeSend) {
        this.timeSend = timeSend;
    }

    public String getTimeShow() {
        return timeShow;
    }

    public void setTimeShow(String timeShow) {
        this.timeShow = timeShow;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getIsSend() {
        return isSend;
    }

    public void setIsSend(String isSend) {
        this.isSend = isSend;
    }
    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }
}
