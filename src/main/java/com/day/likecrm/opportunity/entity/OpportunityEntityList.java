/*
 * Response wrapper whose returnData is the opportunity list; OpportunityFragment reads it after
 * checking the inherited return code.
 */
package com.day.likecrm.opportunity.entity;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

public class OpportunityEntityList extends BaseBean {
	private List<OpportunityEntity> returnData;

	public List<OpportunityEntity> getReturnData() {
		return returnData;
	}

	public void setReturnData(List<OpportunityEntity> returnData) {
		this.returnData = returnData;
	}

}
