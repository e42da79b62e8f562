/*
 * A plain reply holder with no logic: a return code and message beside the list of
 * SelinfomationreturnData entries.
 */
package com.day.likecrm.contacts.baen;

import java.util.List;

/**
 * Reply of the news list (资讯): returnCode and the page of news entries in returnData.
 */
public class SelInfomationBean {

	/**
	 * A boxed Integer, so a reply without it leaves null, and comparing it to an int then throws.
	 */
	private Integer returnCode;
	private String returnMessage;
	private List<SelinfomationreturnData> returnData;

	public Integer getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(Integer returnCode) {
		this.returnCode = returnCode;
	}

	public String getReturnMessage() {
		return returnMessage;
	}

	public void setReturnMessage(String returnMessage) {
		this.returnMessage = returnMessage;
	}

	public List<SelinfomationreturnData> getReturnData() {
		return returnData;
	}

	public void setReturnData(List<SelinfomationreturnData> returnData) {
		this.returnData = returnData;
	}
}
