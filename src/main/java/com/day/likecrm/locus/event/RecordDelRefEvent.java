/*
 * Has no fields or methods, so only its type tells a receiver anything.
 */
package com.day.likecrm.locus.event;

public class RecordDelRefEvent {
}
