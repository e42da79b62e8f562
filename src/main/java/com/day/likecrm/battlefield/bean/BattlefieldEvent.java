/*
 * Declares an empty class with no fields or methods.
 */
package com.day.likecrm.battlefield.bean;

public class BattlefieldEvent {
}
