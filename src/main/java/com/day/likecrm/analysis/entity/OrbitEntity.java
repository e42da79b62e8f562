/*
 * Describes one point on an employee's trail: a dated punch record with its state, content,
 * address and coordinates, the employee and head image, the linked customer and contact with the
 * customer store's own coordinates, and image and audio attachment lists of AttEntity. It is a
 * plain Serializable bean in which every field has a getter and setter and nothing is computed or
 * checked. Numeric identifiers such as punchlineId, customId, contactsId and corpId are held as
 * double while empId is a String, so callers comparing or formatting IDs must convert accordingly.
 */
package com.day.likecrm.analysis.entity;

import com.day.likecrm.opportunity.entity.AttEntity;

import java.io.Serializable;
import java.util.List;

/** 
 * @ClassName: OrbitEntity    
 */
public class OrbitEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 员工圈日期
	 */
	private String punchlineDate;
	
	/**
	 * 点位ID
	 */
	private double punchlineId;
	/**
	 * The raw punch state value is kept as text, and no set of allowed values is enforced here.
	 */
	private String punchlineState;
	/**
	 * 圈内容
	 */
	private String stateContent;
	/**
	 * Free-form content kept apart from stateContent; both are plain strings that stay null until
	 * set.
	 */
	private String content;
	/**
	 * 地址
	 */
	private String address;
	/**
	 * 经度
	 */
	private double longitude;
	/**
	 * 纬度
	 */
	private double latitude;
	/**
	 * 员工ID
	 */
	private String empId;
	/**
	 * 客户ID
	 */
	private double customId;
	/**
	 * 客户名称
	 */
	private String customName;
	/**
	 * 客户门店经度
	 */
	private double customLongitude;
	/**
	 * 客户门店纬度
	 */
	private double customLatitude;
	/**
	 * 联系人ID
	 */
	private double contactsId;
	/**
	 * 联系人名称
	 */
	private String contactsName;
	/**
	 * 人称呼 外区用户是null
	 */
	private String personName;
	/**
	 * 员工头像
	 */
	private String headImg;
	/**
	 *客户corpId
	 *联系人corpId
	 *内部联系人corpId
	 */
	private double corpId;
	/**
	 * 图片附件
	 */
	private List<AttEntity> imgArrList;
	/**
	 * 录音附件
	 */
	private List<AttEntity> mp3ArrList;

	public String getPunchlineState() {
		return punchlineState;
	}

	public void setPunchlineState(String punchlineState) {
		this.punchlineState = punchlineState;
	}

	public String getStateContent() {
		return stateContent;
	}

	public void setStateContent(String stateContent) {
		this.stateContent = stateContent;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * The ID comes back as a double, so turning it straight into a string adds a decimal part,
	 * e.g. 12 becomes "12.0".
	 */
	public double getPunchlineId() {
		return punchlineId;
	}

	public void setPunchlineId(double punchlineId) {
		this.punchlineId = punchlineId;
	}

	public String getPunchlineDate() {
		return punchlineDate;
	}

	public void setPunchlineDate(String punchlineDate) {
		this.punchlineDate = punchlineDate;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * This is the employee's own position, kept apart from customLongitude/customLatitude, which
	 * belong to the customer store; each coordinate defaults to 0.0 when never set.
	 */
	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getEmpId() {
		return empId;
	}

	public void setEmpId(String empId) {
		this.empId = empId;
	}

	public double getCustomId() {
		return customId;
	}

	public void setCustomId(double customId) {
		this.customId = customId;
	}

	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String customName) {
		this.customName = customName;
	}

	public double getCustomLongitude() {
		return customLongitude;
	}

	public void setCustomLongitude(double customLongitude) {
		this.customLongitude = customLongitude;
	}

	public double getCustomLatitude() {
		return customLatitude;
	}

	public void setCustomLatitude(double customLatitude) {
		this.customLatitude = customLatitude;
	}

	public double getContactsId() {
		return contactsId;
	}

	public void setContactsId(double contactsId) {
		this.contactsId = contactsId;
	}

	public String getContactsName() {
		return contactsName;
	}

	public void setContactsName(String contactsName) {
		this.contactsName = contactsName;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	/**
	 * Per its field note, this one corpId serves customer, contact and internal contact alike, so
	 * which one it refers to depends on the record.
	 */
	public double  getCorpId() {
		return corpId;
	}

	public void setCorpId(double  corpId) {
		this.corpId = corpId;
	}

	/**
	 * Images and recordings are held in separate lists; both stay null until set, so code
	 * iterating them should expect null.
	 */
	public List<AttEntity> getImgArrList() {
		return imgArrList;
	}

	public void setImgArrList(List<AttEntity> imgArrList) {
		this.imgArrList = imgArrList;
	}

	public List<AttEntity> getMp3ArrList() {
		return mp3ArrList;
	}

	public void setMp3ArrList(List<AttEntity> mp3ArrList) {
		this.mp3ArrList = mp3ArrList;
	}

}
