/*
 * Carries the per-person set of dashboard counters as text and is held by
 * BillboardData.billboardBasePersonal, next to the team-level BillboardBaseOrgBean in
 * billboardBaseOrg. Its fields and accessors match that class one for one, so keeping the two in
 * step means editing both. Each field is a private String with a getter and setter that store and
 * return the value exactly as given, with no parsing, defaults or checks, so an unset field reads
 * as null.
 */
package com.day.likecrm.spectaculars.bean;

public class BillboardBasePersonalBean {
	/**
	 * All counts are Strings, so any sum or comparison needs a parse first, and that parse has to
	 * cope with null or non-numeric text.
	 */
	private String contactNum;
	private String contactsCount;
	private String contactsQty;
	// 合同总数
	private String contractQty;
	/**
	 * Independent of contractQty; setting one never updates the other.
	 */
	private String contractUpdateQty;
	// 客户总数
	private String customQty;
	private String leadsCount;
	private String newCustomQty;
	// 商机总数
	private String opportunityQty;
	/**
	 * The Updata spelling is repeated in both accessor names, so a rename has to cover all three.
	 */
	private String opportunityUpdataQty;
	private String punchlineNum;
	private String punchlineQty;
	private String telvisitNum;
	private String telvisitQty;

	public String getContactNum() {
		return contactNum;
	}

	public void setContactNum(String contactNum) {
		this.contactNum = contactNum;
	}

	public String getContactsCount() {
		return contactsCount;
	}

	public void setContactsCount(String contactsCount) {
		this.contactsCount = contactsCount;
	}

	public String getContactsQty() {
		return contactsQty;
	}

	public void setContactsQty(String contactsQty) {
		this.contactsQty = contactsQty;
	}

	public String getContractQty() {
		return contractQty;
	}

	public void setContractQty(String contractQty) {
		this.contractQty = contractQty;
	}

	public String getContractUpdateQty() {
		return contractUpdateQty;
	}

	public void setContractUpdateQty(String contractUpdateQty) {
		this.contractUpdateQty = contractUpdateQty;
	}

	public String getCustomQty() {
		return customQty;
	}

	public void setCustomQty(String customQty) {
		this.customQty = customQty;
	}

	public String getLeadsCount() {
		return leadsCount;
	}

	public void setLeadsCount(String leadsCount) {
		this.leadsCount = leadsCount;
	}

	public String getNewCustomQty() {
		return newCustomQty;
	}

	public void setNewCustomQty(String newCustomQty) {
		this.newCustomQty = newCustomQty;
	}

	public String getOpportunityQty() {
		return opportunityQty;
	}

	public void setOpportunityQty(String opportunityQty) {
		this.opportunityQty = opportunityQty;
	}

	public String getOpportunityUpdataQty() {
		return opportunityUpdataQty;
	}

	public void setOpportunityUpdataQty(String opportunityUpdataQty) {
		this.opportunityUpdataQty = opportunityUpdataQty;
	}

	public String getPunchlineNum() {
		return punchlineNum;
	}

	public void setPunchlineNum(String punchlineNum) {
		this.punchlineNum = punchlineNum;
	}

	public String getPunchlineQty() {
		return punchlineQty;
	}

	public void setPunchlineQty(String punchlineQty) {
		this.punchlineQty = punchlineQty;
	}

	public String getTelvisitNum() {
		return telvisitNum;
	}

	public void setTelvisitNum(String telvisitNum) {
		this.telvisitNum = telvisitNum;
	}

	public String getTelvisitQty() {
		return telvisitQty;
	}

	public void setTelvisitQty(String telvisitQty) {
		this.telvisitQty = telvisitQty;
	}
}
