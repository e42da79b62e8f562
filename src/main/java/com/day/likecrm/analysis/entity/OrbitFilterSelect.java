/*
 * Holds the trail filter choices (point state code and its display name, employee IDs and selected
 * time) as strings initialised to empty rather than null, so each getter returns "" until its
 * setter runs.
 */
package com.day.likecrm.analysis.entity;

import java.io.Serializable;

/** 
 * @ClassName: OrbitFilterSelect trajectory 轨迹筛选
 */
public class OrbitFilterSelect implements Serializable {

	/**
	 * 点位筛选
	 */
	private String punchlineState = "";
	private String punchlineStateName = "";
	/**
	 * 员工ID
	 */
	private String empIds = "";
	/**
	 * 选择的时间
	 */
	private String time = "";

	public String getPunchlineState() {
		return punchlineState;
	}

	public void setPunchlineState(String punchlineState) {
		this.punchlineState = punchlineState;
	}

	public String getPunchlineStateName() {
		return punchlineStateName;
	}

	public void setPunchlineStateName(String punchlineStateName) {
		this.punchlineStateName = punchlineStateName;
	}

	/**
	 * All employee IDs travel in this single string; how several are joined within it is up to
	 * whoever builds the filter.
	 */
	public String getEmpIds() {
		return empIds;
	}

	public void setEmpIds(String empIds) {
		this.empIds = empIds;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	

}
