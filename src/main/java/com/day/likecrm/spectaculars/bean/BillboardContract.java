/*
 * Serializable entry of BillboardData.billboardContract holding three BigDecimal amounts plus a
 * contract id, title and customer name; contractId is boxed, so it can be null.
 */
package com.day.likecrm.spectaculars.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class BillboardContract implements Serializable {
	public BigDecimal amount;
	public BigDecimal receivingAmount;
	public BigDecimal contractAmount;
	public Long contractId;
	public String contractTitle;
	public String customName;
}
