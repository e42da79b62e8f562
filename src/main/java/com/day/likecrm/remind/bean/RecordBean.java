/*
 * Getters only. The text field is named conent to match its key in the reminder's JSON, so the
 * field name must keep that spelling.
 */
package com.day.likecrm.remind.bean;

/**
 * The JSON content of a log reminder (messageType 11): title, time and the text ("conent").
 */
public class RecordBean {
    private String title;
    private String conent;
    private String time;

    public String getTitle() {
        return title;
    }

    public String getConent() {
        return conent;
    }

    public String getTime() {
        return time;
    }
}
