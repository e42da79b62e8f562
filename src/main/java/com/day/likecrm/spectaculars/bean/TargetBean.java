/*
 * Holds one appraiser's sales target figures for a year and month and is referenced as
 * SaleTargetDetailBean.myTarget. It has the same six fields as ChartsListBean minus headImag, each
 * a private String with a getter and setter that only store and return the value.
 */
package com.day.likecrm.spectaculars.bean;

public class TargetBean {
	/**
	 * Amounts, rate, year and month are all text that nothing here validates, and an unset field
	 * reads as null.
	 */
	private String appraiser;	
	private String completedAmount;
	private String completedRate;	
	private String month;
	private String salesAmount;
	private String year;
	public String getAppraiser() {
		return appraiser;
	}
	public void setAppraiser(String appraiser) {
		this.appraiser = appraiser;
	}
	public String getCompletedAmount() {
		return completedAmount;
	}
	public void setCompletedAmount(String completedAmount) {
		this.completedAmount = completedAmount;
	}
	public String getCompletedRate() {
		return completedRate;
	}
	public void setCompletedRate(String completedRate) {
		this.completedRate = completedRate;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public String getSalesAmount() {
		return salesAmount;
	}
	public void setSalesAmount(String salesAmount) {
		this.salesAmount = salesAmount;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	
}
