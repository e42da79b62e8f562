/*
 * Two fields read through getters. The shape matches the ReturnDataBean types of SalesLogBean and
 * TableModeBean, but it is a separate type, so converting means copying both fields.
 */
package com.day.likecrm.record.entity;

/**
 * One form (title and html content) attached to a sales log detail.
 */
public class LogFormBean {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
