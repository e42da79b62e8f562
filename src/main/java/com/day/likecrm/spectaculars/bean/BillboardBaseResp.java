/*
 * Holds the base dashboard counts as public int fields, which read as 0 when never assigned.
 */
package com.day.likecrm.spectaculars.bean;

public class BillboardBaseResp {
	// 新增客户
	public int newCustomQty;
	public int customQty;
	// 本月新增联系人
	public int contactNum;
	public int contactsQty;
	public int contactsCount;
	// 成交商机
	public int opportunityQty;
	public int opportunityUpdataQty;
	// 陪同代访
	public int punchlineQty;
	public int punchlineNum;
	public int leadsCount;
}
