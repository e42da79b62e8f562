/*
 * Response wrapper extending BaseBean with a single ImportingList held in returnData.
 */
package com.day.likecrm.contacts.baen;

import com.day.likecrm.record.entity.BaseBean;

public class ImportingPersonList extends BaseBean {

	private ImportingList returnData;

	public ImportingList getReturnData() {
		return returnData;
	}

	public void setReturnData(ImportingList returnData) {
		this.returnData = returnData;
	}
	
}
