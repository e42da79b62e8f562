/*
 * Holds one id and value pair, both kept as strings.
 */
package com.day.likecrm.contacts.baen;

public class PinyinData {
	public String id;
	public String value;
}
