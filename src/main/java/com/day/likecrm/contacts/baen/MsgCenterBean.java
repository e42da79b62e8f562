/*
 * A plain mutable holder with no logic; recordTime is a Date object rather than a string, and type
 * holds its code as a string.
 */
package com.day.likecrm.contacts.baen;

import java.util.Date;

/**
 * One entry of the message centre: its text, when it was recorded, its type ("1" incomplete,
 * "2" update, "3" calendar, "4" confirm) and its position in the list.
 */
public class MsgCenterBean {

	private String message;
	private Date recordTime;
	private String type;
	/**
	 * This is a plain int, so it reads 0 until set.
	 */
	private int position;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Date getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(Date recordTime) {
		this.recordTime = recordTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
