package com.day.likecrm.client.event;

/**
 * Posted when a customer was added, changed or deleted: the customer list reloads.
 */
public class RefreshClientEvent {
}
