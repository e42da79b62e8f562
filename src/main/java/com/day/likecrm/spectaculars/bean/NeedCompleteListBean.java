/*
 * Response wrapper extending BaseBean whose returnData holds CompleteClientBean rows; the setter
 * stores the given list as is, without copying or checking it.
 */
package com.day.likecrm.spectaculars.bean;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

public class NeedCompleteListBean extends BaseBean{
	private List<CompleteClientBean> returnData;
	public List<CompleteClientBean> getReturnData() {
		return returnData;
	}
	public void setReturnData(List<CompleteClientBean> returnData) {
		this.returnData = returnData;
	}
	
}
