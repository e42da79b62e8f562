package com.day.likecrm.spectaculars.bean;

import com.day.likecrm.record.entity.BaseBean;

/**
 * Response wrapper for sales-target data.
 */
public class SaleTargetBean extends BaseBean {
	public SaleTargetDetailBean returnData;
}
