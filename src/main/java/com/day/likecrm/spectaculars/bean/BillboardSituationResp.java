/*
 * Four BigDecimal amounts held by BillboardData.billboardSituation; an unset amount is null, not
 * zero.
 */
package com.day.likecrm.spectaculars.bean;

import java.math.BigDecimal;

public class BillboardSituationResp {

	public BigDecimal finishAmount;
	public BigDecimal targetAmount;
	public BigDecimal receivingAmount;
	public BigDecimal forecastAmount;
}
