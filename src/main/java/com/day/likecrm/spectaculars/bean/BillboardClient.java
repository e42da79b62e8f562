/*
 * One entry of BillboardData.billboardCustom: a customer status id, its name and a count.
 */
package com.day.likecrm.spectaculars.bean;

public class BillboardClient {

	public long customStatusId;
	public String customStatusName;
	public int customStatusNum;
}
