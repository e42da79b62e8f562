/*
 * Plain public-field holder for a sale stage's requirement data, nested in each StageListEntity.
 */
package com.day.likecrm.opportunity.entity;

public class SaleStageAskEntity {

	public String corpId;
	public String frontStageName;
	public String attachAsk;
	public String id;
	public String attachAskName;
	public int frontStage;
	public int fontStageComplete;
	public int attachAskComplete;
}
