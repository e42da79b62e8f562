/*
 * Event object that carries one int, set by the constructor and only read afterwards, since there
 * is no setter.
 */
package com.day.likecrm.analysis.event;

/**
 * Posted by the table mode screen when it closes: the mode to show on the track screen (0 map
 * mode, 1 time mode, 2 table mode).
 */
public class DoBackEvent {
    private int message;

    public DoBackEvent(int message) {
        this.message = message;
    }

    public int getMessage() {
        return message;
    }
}
