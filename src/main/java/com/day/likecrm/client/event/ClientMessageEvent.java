/*
 * Event whose single string tells subscribers which screen posted it; the value is stored as
 * given.
 */
package com.day.likecrm.client.event;

/**
 * Posted by a screen that added something to a customer (a contact, an opportunity, a
 * contract): the name of the screen that posted it.
 */
public class ClientMessageEvent {
    private String message;

    public ClientMessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
