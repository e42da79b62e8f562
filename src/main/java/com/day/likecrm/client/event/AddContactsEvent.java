/*
 * Event with a customer's id and name, set once in the constructor and stored as given, nulls
 * included.
 */
package com.day.likecrm.client.event;

/**
 * Posted when a customer was created: its id and short name, so that a contact can be related
 * to it.
 */
public class AddContactsEvent {
    private String clientId;
    private String name;

    public AddContactsEvent(String clientId, String name) {
        this.clientId = clientId;
        this.name = name;
    }

    public String getClientId() {
        return clientId;
    }

    public String getName() {
        return name;
    }
}
