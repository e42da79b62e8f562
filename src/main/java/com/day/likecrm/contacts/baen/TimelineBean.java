/*
 * Serializable holder for three string values, a date, a receivables value and a remark, with no
 * parsing or validation.
 */
package com.day.likecrm.contacts.baen;

import java.io.Serializable;

public class TimelineBean implements Serializable {

	private static final long serialVersionUID = -3340654672960121674L;
	private String myDate;
	private String receivables;
	/**
	 * The field is spelled Remark, so the setter below can assign it directly while its parameter
	 * is named remark.
	 */
	private String Remark;
	public String getMyDate() {
		return myDate;
	}
	public void setMyDate(String myDate) {
		this.myDate = myDate;
	}
	public String getReceivables() {
		return receivables;
	}
	public void setReceivables(String receivables) {
		this.receivables = receivables;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}


}
