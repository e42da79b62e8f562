/*
 * Holds one year's sales achievement figures as plain doubles (target, forecast, finish and
 * receiving amounts) alongside a list of ExploitsResp entries, with a getter and setter per field
 * and no logic tying the values together. It is Serializable, and the fixed serialVersionUID keeps
 * serialized copies compatible while the class shape stays the same.
 */
package com.day.likecrm.analysis.entity;

import java.io.Serializable;
import java.util.List;

public class AchievementEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	* 目标金额
	*/
	private double targetAmount;
	/**
	* 完成金额
	*/
	private double forecastAmount;
	/**
	* 认可金额
	*/
	private double finishAmount;
	/**
	* 回款金额
	*/
	private double receivingAmount;

	/**
	 * The year is kept as a String, so any formatting or range check is left to whoever sets it.
	 */
	private String year;
	/**
	 * 业绩list
	 */
	private List<ExploitsResp> explist;
	
	public double getTargetAmount() {
		return targetAmount;
	}
	public void setTargetAmount(double targetAmount) {
		this.targetAmount = targetAmount;
	}
	public double getForecastAmount() {
		return forecastAmount;
	}
	public void setForecastAmount(double forecastAmount) {
		this.forecastAmount = forecastAmount;
	}
	public double getFinishAmount() {
		return finishAmount;
	}
	public void setFinishAmount(double finishAmount) {
		this.finishAmount = finishAmount;
	}
	public double getReceivingAmount() {
		return receivingAmount;
	}
	public void setReceivingAmount(double receivingAmount) {
		this.receivingAmount = receivingAmount;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public List<ExploitsResp> getExplist() {
		return explist;
	}
	public void setExplist(List<ExploitsResp> explist) {
		this.explist = explist;
	}
	
}
