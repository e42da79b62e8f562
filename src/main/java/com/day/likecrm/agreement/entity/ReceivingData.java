/*
 * Holds a payment record list reply; the field is named list, but its accessors expose it as
 * returnData.
 */
package com.day.likecrm.agreement.entity;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

/**
 * 回款流水
 * */
public class ReceivingData extends BaseBean
{
	private List<ReceivingEntity> list;
	
	public List<ReceivingEntity> getReturnData()
	{
		return list;
	}

	public void setReturnData(List<ReceivingEntity> list)
	{
		this.list = list;
	}

	
}
