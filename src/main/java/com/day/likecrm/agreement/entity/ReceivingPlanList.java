/*
 * Holds a payment plan list reply: BaseBean's status fields plus a list of ReceivingPlan under
 * returnData.
 */
package com.day.likecrm.agreement.entity;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

/**
 * 回款计划列表
 * */
public class ReceivingPlanList extends BaseBean
{
	private List<ReceivingPlan> returnData;

	public List<ReceivingPlan> getReturnData()
	{
		return returnData;
	}

	public void setReturnData(List<ReceivingPlan> returnData)
	{
		this.returnData = returnData;
	}
	
}
