/*
 * Extends BaseBean with one RecordInfoData in returnData, which is null until setReturnData runs.
 */
package com.day.likecrm.record.entity;

/**
 * 记录详情
 */

public class RecordInfoBean extends BaseBean {
    private RecordInfoData returnData;


	public RecordInfoData getReturnData() {
		return returnData;
	}

	public void setReturnData(RecordInfoData returnData) {
		this.returnData = returnData;
	}
}
