/*
 * A holder for one announcement with getters only, so code cannot change a loaded announcement
 * through this type.
 */
package com.day.likecrm.remind.bean;

/**
 * One announcement as companynotice/selectById.do gives it.
 */
public class NoticeDetailsData {
    private long id;
    private String title;
    private String content;
    private String createDate;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }
}
