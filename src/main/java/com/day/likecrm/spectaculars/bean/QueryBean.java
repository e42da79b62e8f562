/*
 * Pairs a display name with a selection flag; selected starts false, and nothing here keeps only
 * one chip selected at a time.
 */
package com.day.likecrm.spectaculars.bean;

/**
 * One query-type chip of a filter popup: its name and whether it is the chosen one.
 */
public class QueryBean {
	private String queryTypeName;
	private boolean selected;

	public String getQueryTypeName() {
		return queryTypeName;
	}
	public void setQueryTypeName(String queryTypeName) {
		this.queryTypeName = queryTypeName;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
