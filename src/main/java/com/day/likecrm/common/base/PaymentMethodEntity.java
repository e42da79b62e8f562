/*
 * A setter-and-getter holder of five string fields with no checks or defaults, so any of them may
 * be null. Unlike the entities in common.entity it does not implement Serializable, so it cannot
 * go into an Intent as a Serializable extra.
 */
package com.day.likecrm.common.base;

/**
 * One payment method of the base data (paymentMethodList), also used for the payment periods
 * that the collection screens build ("1期" ... "24期").
 */
public class PaymentMethodEntity {

	private String corpId;
	private String id;
	private String isDefault;
	private String label;
	private String name;

	public String getCorpId() {
		return corpId;
	}

	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
