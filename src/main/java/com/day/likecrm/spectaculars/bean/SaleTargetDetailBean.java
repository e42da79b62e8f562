/*
 * Payload of SaleTargetBean.returnData: one TargetBean plus the ChartsListBean rows.
 */
package com.day.likecrm.spectaculars.bean;

import java.util.List;

public class SaleTargetDetailBean {
	public TargetBean myTarget;
	public List<ChartsListBean> chartsList;

}
