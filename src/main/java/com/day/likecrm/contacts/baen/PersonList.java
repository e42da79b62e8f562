/*
 * Response wrapper extending BaseBean whose returnData carries a list of Person entries.
 */
package com.day.likecrm.contacts.baen;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

public class PersonList extends BaseBean{
	private List<Person> returnData;

	public List<Person> getReturnData() {
		return returnData;
	}

	public void setReturnData(List<Person> returnData) {
		this.returnData = returnData;
	}
	
}
