/*
 * Immutable: the unread count is fixed at construction and only read back through getNum.
 */
package com.day.likecrm.main.event;

/**
 * Posted with the total of unread messages; MainActivity shows it as the messages tab badge.
 */
public class RecordMessageEvent {

    private int num;

    public RecordMessageEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
