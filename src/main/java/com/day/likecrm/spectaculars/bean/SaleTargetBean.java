/*
 * Response wrapper extending BaseBean; returnData carries a SaleTargetDetailBean, and basePath has
 * only a getter in this class.
 */
package com.day.likecrm.spectaculars.bean;

import com.day.likecrm.record.entity.BaseBean;

public class SaleTargetBean extends BaseBean {
	private String basePath;

	public String getBasePath() {
		return basePath;
	}

	public SaleTargetDetailBean returnData;
}
