/*
 * Holds a contract list reply; AgreementFragment checks getReturnCode from BaseBean and then hands
 * getReturnData to its adapter.
 */
package com.day.likecrm.agreement.entity;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

/**合同列表*/
public class AgreementListBean extends BaseBean {

	private List<AgreementEntity> returnData;

	public List<AgreementEntity> getReturnData() {
		return returnData;
	}

	public void setReturnData(List<AgreementEntity> returnData) {
		this.returnData = returnData;
	}
	
}
