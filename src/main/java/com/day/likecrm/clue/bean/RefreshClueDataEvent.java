/*
 * Has no fields or methods, so an instance carries no data beyond its type.
 */
package com.day.likecrm.clue.bean;

public class RefreshClueDataEvent {
}
