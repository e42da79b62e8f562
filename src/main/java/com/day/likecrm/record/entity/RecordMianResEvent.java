/*
 * Carries one int, postion, in a public field that the constructor overwrites.
 */
package com.day.likecrm.record.entity;

public class RecordMianResEvent {
    public int postion = 0;

    public RecordMianResEvent(int postion) {
        this.postion = postion;
    }
}
