/*
 * Holds the reply for one contract's details: BaseBean's status fields plus a single
 * AgreementEntity payload.
 */
package com.day.likecrm.agreement.entity;

import com.day.likecrm.record.entity.BaseBean;

/**合同详情*/
public class AgreementBean extends BaseBean{

	private AgreementEntity returnData;

	public AgreementEntity getReturnData()
	{
		return returnData;
	}

	public void setReturnData(AgreementEntity returnData)
	{
		this.returnData = returnData;
	}
	
}
