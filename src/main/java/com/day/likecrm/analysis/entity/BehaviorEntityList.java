/*
 * Response wrapper extending BaseBean whose returnData carries a list of BehaviorEntity items,
 * stored and returned as given, with no copying and no empty-list default.
 */
package com.day.likecrm.analysis.entity;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

/** 
 * @ClassName: BehaviorEntityList    
 */


public class BehaviorEntityList extends BaseBean{
	 private List<BehaviorEntity> returnData;

	 
	public List<BehaviorEntity> getReturnData() {
		return returnData;
	}


	public void setReturnData(List<BehaviorEntity> returnData) {
		this.returnData = returnData;
	}

}
