/*
 * The reply fields shared by the list beans. Each subclass adds only its returnData, so this
 * envelope is read the same way for every call.
 */
package com.day.likecrm.record.entity;

/**
 * The reply envelope of every server call: returnCode (0 is success) and returnMessage; list replies
 * also carry their paging. Subclasses add their returnData.
 */
public class BaseBean {

	private int returnCode;
	private String returnMessage;
	/**
	 * The paging fields have getters but no setters, so code cannot assign them. They keep the int
	 * default 0 when a reply carries no paging.
	 */
	private int totalRecords;
	private int totalPages;
	private int pageIndex;

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public String getReturnMessage() {
		return returnMessage;
	}

	public void setReturnMessage(String returnMessage) {
		this.returnMessage = returnMessage;
	}

	public int getTotalRecords() {
		return totalRecords;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public int getPageIndex() {
		return pageIndex;
	}
}
