/*
 * Serializable row used by BillboardData.integrityList and NeedCompleteListBean.returnData,
 * pairing a customer id and short name with an integrity score.
 */
package com.day.likecrm.spectaculars.bean;

import java.io.Serializable;

public class CompleteClientBean implements Serializable{
	private String customId;//客户id
	private String shortName;//客户名称
	/**
	 * An int, so an unset score reads as 0 rather than null.
	 */
	private int integrity;//客户完整度
	
	public String getCustomId() {
		return customId;
	}
	public void setCustomId(String customId) {
		this.customId = customId;
	}
	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public int getIntegrity() {
		return integrity;
	}
	public void setIntegrity(int integrity) {
		this.integrity = integrity;
	}

	
}
