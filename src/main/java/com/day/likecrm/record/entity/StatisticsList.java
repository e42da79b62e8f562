/*
 * Holds one person's record counts for a period as ints that start at 0, plus two separate person
 * identifiers and a name as strings.
 */
package com.day.likecrm.record.entity;

public class StatisticsList {
	//员工uuid
	private String personUuid;
	//统计时间
	private String countTime;
	//日记录数
	private int dailyNum;
	//月统计记录数
	private int monthlyNum;
	//员工ID
	private String personId;
	//员工名称
	private String personName;
	//记录总数
	private int totalNum;
	//周记录数
	private int weeklyNum;
	/**
	 * personUuid and personId are independent strings; setting one does not fill the other.
	 */
	public String getPersonUuid() {
		return personUuid;
	}
	public void setPersonUuid(String personUuid) {
		this.personUuid = personUuid;
	}
	public String getCountTime() {
		return countTime;
	}
	public void setCountTime(String countTime) {
		this.countTime = countTime;
	}
	public int getDailyNum() {
		return dailyNum;
	}
	public void setDailyNum(int dailyNum) {
		this.dailyNum = dailyNum;
	}
	public int getMonthlyNum() {
		return monthlyNum;
	}
	public void setMonthlyNum(int monthlyNum) {
		this.monthlyNum = monthlyNum;
	}
	public String getPersonId() {
		return personId;
	}
	public void setPersonId(String personId) {
		this.personId = personId;
	}
	public String getPersonName() {
		return personName;
	}
	public void setPersonName(String personName) {
		this.personName = personName;
	}
	/**
	 * totalNum is set on its own and is not computed from dailyNum, weeklyNum or monthlyNum, so
	 * with daily 2, weekly 5 and monthly 9 it still reads 0 until setTotalNum is called.
	 */
	public int getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
	public int getWeeklyNum() {
		return weeklyNum;
	}
	public void setWeeklyNum(int weeklyNum) {
		this.weeklyNum = weeklyNum;
	}
	
}
