/*
 * Holds date and time parts as strings; any part not set stays null.
 */
package com.day.likecrm.util.bean;

public class TimeBean {
	public String year;
	public String month;
	public String day;
	public String hour;
	public String minute;
	public String second;

}
