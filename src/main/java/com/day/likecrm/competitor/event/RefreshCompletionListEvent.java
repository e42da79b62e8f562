/*
 * Event type with no fields; posting it is the whole message.
 */
package com.day.likecrm.competitor.event;

public class RefreshCompletionListEvent {
    public RefreshCompletionListEvent() {
    }
}
