/*
 * Wraps a single AchievementEntity as returnData on top of BaseBean, giving a response whose
 * payload is one achievement record rather than a list.
 */
package com.day.likecrm.analysis.entity;

import com.day.likecrm.record.entity.BaseBean;

/**
 * @ClassName: AchievementEntityList
 */
public class AchievementEntityList extends BaseBean {
	 private AchievementEntity returnData;

	public AchievementEntity getReturnData() {
		return returnData;
	}

	public void setReturnData(AchievementEntity returnData) {
		this.returnData = returnData;
	}
	

}
