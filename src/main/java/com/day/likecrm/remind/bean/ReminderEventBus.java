/*
 * Empty class with no fields or methods, so an instance carries no data of its own.
 */
package com.day.likecrm.remind.bean;

public class ReminderEventBus {
}
