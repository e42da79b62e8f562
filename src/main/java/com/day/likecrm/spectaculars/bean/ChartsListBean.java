/*
 * Row of SaleTargetDetailBean.chartsList that holds one appraiser's target figures for a year and
 * month as text. It repeats the six fields of TargetBean and adds headImag, and the two classes
 * share no supertype, so one cannot be passed where the other is expected.
 */
package com.day.likecrm.spectaculars.bean;

public class ChartsListBean {
	/**
	 * Every value here, including amounts, rate, year and month, is a String; sorting or summing
	 * rows needs parsing first, and an unset field reads as null.
	 */
	private String appraiser;	
	private String completedAmount;
	private String completedRate;	
	private String month;
	private String salesAmount;
	private String year;
	private String headImag;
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
	public String getHeadImag() {
		return headImag;
	}
	public void setHeadImag(String headImag) {
		this.headImag = headImag;
	}
	
}
