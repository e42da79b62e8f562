/*
 * One entry of BillboardData.saleslog; timeSend is kept as text, not as a date type.
 */
package com.day.likecrm.spectaculars.bean;

public class SalesLogResp {
	public Long logId;

	public String titleName;

	public String timeSend;
}
