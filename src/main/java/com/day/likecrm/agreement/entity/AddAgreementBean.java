/*
 * Holds the reply to a contract insert: BaseBean's status fields plus a returnData string.
 */
package com.day.likecrm.agreement.entity;

import com.day.likecrm.record.entity.BaseBean;

/**添加合同*/
public class AddAgreementBean extends BaseBean{

	private String returnData;
	

	public String getReturnData()
	{
		return returnData;
	}

	public void setReturnData(String returnData)
	{
		this.returnData = returnData;
	}
}
