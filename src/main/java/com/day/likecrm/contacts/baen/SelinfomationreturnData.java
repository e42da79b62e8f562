/*
 * Serializable holder for one information item: its id, title, summary, picture, update time, hit
 * count and user id. Each field is read and written through a plain getter and setter with no
 * checks.
 */
package com.day.likecrm.contacts.baen;

import java.io.Serializable;

public class SelinfomationreturnData implements Serializable{

	
	/**
	 * A fixed serialVersionUID keeps streams written by an earlier build readable after compatible
	 * field changes.
	 */
	private static final long serialVersionUID = -7761654772960951674L;
	
	private String userId;
	private Long informationId;// 信息id
	/**
	 * Starts at 0 rather than null, so getInformationHits returns 0 until a setter call; passing
	 * null to the setter can still make it null.
	 */
	private Integer informationHits = 0;// 点击量
	private String informationInfo;// 信息简介
	private String informationTitle;// 信息题目
	private String informationUptime;// 修改时间
	private String informationPic;// 信息题图
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public Integer getInformationHits() {
		return informationHits;
	}
	public void setInformationHits(Integer informationHits) {
		this.informationHits = informationHits;
	}
	public Long getInformationId() {
		return informationId;
	}
	public void setInformationId(Long informationId) {
		this.informationId = informationId;
	}
	public String getInformationInfo() {
		return informationInfo;
	}
	public void setInformationInfo(String informationInfo) {
		this.informationInfo = informationInfo;
	}
	public String getInformationTitle() {
		return informationTitle;
	}
	public void setInformationTitle(String informationTitle) {
		this.informationTitle = informationTitle;
	}
	public String getInformationUptime() {
		return informationUptime;
	}
	public void setInformationUptime(String informationUptime) {
		this.informationUptime = informationUptime;
	}
	public String getInformationPic() {
		return informationPic;
	}
	public void setInformationPic(String informationPic) {
		this.informationPic = informationPic;
	}
	
	
	
}
