/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package com.day.likecrm.contacts.event;

public class RefreshContactsEvent {
}
