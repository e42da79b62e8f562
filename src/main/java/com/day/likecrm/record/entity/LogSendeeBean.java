/*
 * Extends BaseBean with one LogSendeeData object in returnData, which stays null until set.
 */
package com.day.likecrm.record.entity;

public class LogSendeeBean extends BaseBean {

    private LogSendeeData returnData;

    public LogSendeeData getReturnData() {
        return returnData;
    }

    public void setReturnData(LogSendeeData returnData) {
        this.returnData = returnData;
    }
}
