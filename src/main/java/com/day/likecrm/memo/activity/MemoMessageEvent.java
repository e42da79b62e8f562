/*
 * Immutable carrier: the screen name is fixed at construction, and subscribers can compare
 * getMessage to tell which screen posted it.
 */
package com.day.likecrm.memo.activity;

/**
 * Posted when a task, a timed reminder or sent data was saved or deleted: the name of the screen
 * that posted it. The lists that subscribe reload.
 */
public class MemoMessageEvent {
    private String message;

    public MemoMessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
