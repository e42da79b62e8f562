/*
 * Declares no fields or methods and serves as the element type of ContactData's list.
 */
package com.day.likecrm.record.entity;

public class ContactContent {
}
