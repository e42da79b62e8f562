/*
 * Pairs a title and a content string in public, non-final fields set by the constructor.
 */
package com.day.likecrm.record.entity;

public class MarketBean {
    public  String title;
    public  String content;

    public MarketBean(String title, String content) {
        super();
        this.title = title;
        this.content = content;
    }
}
