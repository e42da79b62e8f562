/*
 * Serializable holder for one extra charge on a quotation: its name, its amount kept as a string,
 * and a selection flag.
 */
package com.day.likecrm.quotation.entity;

import java.io.Serializable;

/**
 * 报价单其它费用实体类
 */
public class QuotationOtherEntity implements Serializable{
   
	/**
	 * The amount is stored as text, so any arithmetic on it needs parsing first.
	 */
	private String otherExpAmount;//其它费用
	private String otherExpName;
	/**
	 * Every charge starts unselected.
	 */
	private boolean isSelect = false;
	public String getOtherExpAmount() {
		return otherExpAmount;
	}
	public void setOtherExpAmount(String otherExpAmount) {
		this.otherExpAmount = otherExpAmount;
	}
	public String getOtherExpName() {
		return otherExpName;
	}
	public void setOtherExpName(String otherExpName) {
		this.otherExpName = otherExpName;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	

}
