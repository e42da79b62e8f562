/*
 * Serializable entry of BillboardData.nfCustom; contractAmount and updateDate are Strings, so
 * callers must parse them before doing any arithmetic or date handling.
 */
package com.day.likecrm.spectaculars.bean;

import java.io.Serializable;

public class NoFollowCustomResp implements Serializable {

	public String empName;
	public long empId;
	public String customName;
	public long customId;
	public String customStatusName;
	public String contractAmount;
	public int overDays;
	public String updateDate;
	public long corpId;
}
