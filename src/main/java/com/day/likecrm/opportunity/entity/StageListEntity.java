/*
 * One stage entry with public fields: its order, its enabled, default and current-stage int flags,
 * its loss reason id and name, and the nested requirement entity.
 */
package com.day.likecrm.opportunity.entity;

public class StageListEntity {

	public String id;
	public String equityedge;
	public String remark;
	public String corpId;
	public String stageName;
	public String askId;
	public int isEnabled;
	public int isDefault;
	public int isCurrStage;
	public int orders;
	public String losingReason;
	public String losingReasonName;
	public SaleStageAskEntity saleStageAsk;
}
