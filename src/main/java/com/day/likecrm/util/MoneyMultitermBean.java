/*
 * Holds the result of LikeUtils.convertMultiterm: one Float list per series, all scaled to the
 * single unit string stored beside them.
 */
package com.day.likecrm.util;

import java.util.List;

public class MoneyMultitermBean {

	
	private List<List<Float>> moneyList;
	private String unit;
	public List<List<Float>> getMoneyList() {
		return moneyList;
	}
	public void setMoneyList(List<List<Float>> moneyList) {
		this.moneyList = moneyList;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	

}
