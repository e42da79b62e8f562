/*
 * One entry of BillboardData.billboardOpp: a sales stage id and name with its opportunity count
 * and BigDecimal amount.
 */
package com.day.likecrm.spectaculars.bean;

import java.math.BigDecimal;

public class BillboardOpp {
	public long saleStage;
	public String stageName;
	public int oppNum;
	public BigDecimal saleAmount;
}
