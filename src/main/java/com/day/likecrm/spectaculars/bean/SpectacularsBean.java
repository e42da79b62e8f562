/*
 * Plain row holder with no logic. isShow is an int flag, not a boolean. id and panelId are
 * separate fields, so the row key is not the panel's fixed id.
 */
package com.day.likecrm.spectaculars.bean;

/**
 * One dashboard panel of a user, as kept in the local t_panel table: its name, whether it is
 * shown, its place in the order and its fixed panel id (0 to 7).
 */
public class SpectacularsBean {
	private int id;
	private String panelName;
	private int isShow;
	private int sequence;
	private String userId;
	private int panelId;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getPanelName() {
		return panelName;
	}
	public void setPanelName(String panelName) {
		this.panelName = panelName;
	}
	public int getIsShow() {
		return isShow;
	}
	public void setIsShow(int isShow) {
		this.isShow = isShow;
	}
	public int getSequence() {
		return sequence;
	}
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public int getPanelId() {
		return panelId;
	}
	public void setPanelId(int panelId) {
		this.panelId = panelId;
	}
}
