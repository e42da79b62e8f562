/*
 * Holds a formatted amount or a list of scaled amounts, together with the name of the unit they
 * were divided into. It has no logic, and every field starts as null.
 */
package com.day.likecrm.util;

import java.util.List;

/**
 * An amount (or a list of amounts) scaled to one display unit (元, 万元, 百万, 千万, 亿), as
 * LikeUtils.convertUnit and LikeUtils.convert build it.
 */
public class MoneyBean {

	private String money;
	private List<Float> moneyList;
	private String unit;

	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public List<Float> getMoneyList() {
		return moneyList;
	}
	public void setMoneyList(List<Float> moneyList) {
		this.moneyList = moneyList;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}

}
