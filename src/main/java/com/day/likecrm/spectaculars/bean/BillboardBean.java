/*
 * Response wrapper extending BaseBean whose returnData field carries the BillboardData payload.
 */
package com.day.likecrm.spectaculars.bean;

import com.day.likecrm.record.entity.BaseBean;

public class BillboardBean extends BaseBean {
	public BillboardData returnData;
}
