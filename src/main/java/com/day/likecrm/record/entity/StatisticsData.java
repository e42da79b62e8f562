/*
 * Groups a list of StatisticsList rows under one logTime string; the list is null until setLogList
 * runs and is stored without copying.
 */
package com.day.likecrm.record.entity;

import java.util.List;

public class StatisticsData {
	//日志列表
	private List<StatisticsList> logList;
	//日志时间
	private String logTime;
	
	public List<StatisticsList> getLogList() {
		return logList;
	}
	public void setLogList(List<StatisticsList> logList) {
		this.logList = logList;
	}
	public String getLogTime() {
		return logTime;
	}
	public void setLogTime(String logTime) {
		this.logTime = logTime;
	}
}
