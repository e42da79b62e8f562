/*
 * A plain mutable holder used across the contacts screens, with only fields, getters and setters.
 * Two name fields sit side by side: ContactsOperation reads name first and falls back to
 * contactsName, and the phone import sets both to the same value. The list fields start as empty
 * ArrayLists, so a new Person can be appended to at once, and their getters hand back the stored
 * lists themselves.
 */
package com.day.likecrm.contacts.baen;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A contact (联系人) as the contacts lists and details carry it; field names follow the server's JSON,
 * so Gson fills it from the list replies. Serializable, so screens hand it on in Intents.
 */
public class Person implements Serializable {

	/**
	 * The fixed version id lets instances passed between screens read back while the fields match.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * This is 0 on a new Person, such as the ones the phone import builds.
	 */
	private long contactsId;// 联系人id
	/**
	 * The map contact list shows this field, and it is the name fallback in ContactsOperation.
	 */
	private String contactsName;// 联系人姓名
	/**
	 * ContactsOperation prefers this over contactsName for lookup, insert and update.
	 */
	private String name;// 姓名（列表接口）
	private long clientId;// 客户id
	private String clientName;// 客户名称
	/**
	 * company and position go into one organization row on the phone; the update writes only
	 * company.
	 */
	private String company;// 公司
	private String position;// 职位
	private String organName;// 部门
	private String address;// 地址
	private String birthday;// 生日
	private String mark;// 备注
	private String url;// 头像url
	/**
	 * A boxed Integer, so a missing value stays null instead of 0.
	 */
	private Integer sex;// 性别 1男 2女 3未知
	private String sexid;// 性别id（提交用）
	private String interest;// 爱好
	private String contactsRoleName;// 联系人角色
	private String contactsRoleNameid;// 联系人角色id
	private String contactsRelationName;// 亲密程度
	private String contactsRelationNameid;// 亲密程度id
	private String contactDate;// 最近联系时间
	private String pinyin;// 姓名拼音
	private String firstLetter;// 首字母（服务器）
	/**
	 * The phone import sets one uppercase letter A–Z or "#" here.
	 */
	private String sortletter;// 分组字母
	private String keycustomer;// 重点联系人 1是
	private String empId;// 所属员工id
	/**
	 * ImportingContactsActivity sets "1" once the server accepts the contact and skips such
	 * entries on later imports.
	 */
	private String status;// 同步状态 1已同步到手机
	/**
	 * A tap in the import list toggles this, and a successful upload clears it.
	 */
	private boolean select;// 是否选中
	private int isDel;// 删除标记
	private String mobile;// 手机1
	private String mobile2;// 手机2
	private String mobile3;// 手机3
	/**
	 * When not empty, this is written to the phone as a work email.
	 */
	private String email;// 邮箱
	private String QQ;// QQ
	private String fax;// 传真
	private String originalPath;// 头像原图路径
	private String thumbnailPath;// 头像缩略图路径
	/**
	 * There is no initializer, so this is null until set.
	 */
	private StringBuilder contactWay;// 联系方式 type,value; 串
	/**
	 * readPhoneContacts appends to it, and ContactsOperation reads it before the childlist.
	 */
	private List<String> mobileList = new ArrayList<String>();// 手机号列表
	private List<String> wxList = new ArrayList<String>();// 微信列表
	private List<String> wbList = new ArrayList<String>();// 微博列表
	private List<ContactsBean> contactsBeanList = new ArrayList<ContactsBean>();// 联系方式列表
	/**
	 * ContactsOperation falls back to the entries here typed 1phone or 2tel when mobileList is
	 * empty.
	 */
	private List<InformationResp> childlist = new ArrayList<InformationResp>();// 电话类联系方式（带id）

	public long getContactsId() {
		return contactsId;
	}

	public void setContactsId(long contactsId) {
		this.contactsId = contactsId;
	}

	public String getContactsName() {
		return contactsName;
	}

	public void setContactsName(String contactsName) {
		this.contactsName = contactsName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getClientId() {
		return clientId;
	}

	public void setClientId(long clientId) {
		this.clientId = clientId;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getOrganName() {
		return organName;
	}

	public void setOrganName(String organName) {
		this.organName = organName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * This may return null; unboxing it into an int then throws.
	 */
	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getSexid() {
		return sexid;
	}

	public void setSexid(String sexid) {
		this.sexid = sexid;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public String getContactsRoleName() {
		return contactsRoleName;
	}

	public void setContactsRoleName(String contactsRoleName) {
		this.contactsRoleName = contactsRoleName;
	}

	public String getContactsRoleNameid() {
		return contactsRoleNameid;
	}

	public void setContactsRoleNameid(String contactsRoleNameid) {
		this.contactsRoleNameid = contactsRoleNameid;
	}

	public String getContactsRelationName() {
		return contactsRelationName;
	}

	public void setContactsRelationName(String contactsRelationName) {
		this.contactsRelationName = contactsRelationName;
	}

	public String getContactsRelationNameid() {
		return contactsRelationNameid;
	}

	public void setContactsRelationNameid(String contactsRelationNameid) {
		this.contactsRelationNameid = contactsRelationNameid;
	}

	public String getContactDate() {
		return contactDate;
	}

	public void setContactDate(String contactDate) {
		this.contactDate = contactDate;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	public String getSortletter() {
		return sortletter;
	}

	public void setSortletter(String sortletter) {
		this.sortletter = sortletter;
	}

	public String getKeycustomer() {
		return keycustomer;
	}

	public void setKeycustomer(String keycustomer) {
		this.keycustomer = keycustomer;
	}

	public String getEmpId() {
		return empId;
	}

	public void setEmpId(String empId) {
		this.empId = empId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public int getIsDel() {
		return isDel;
	}

	public void setIsDel(int isDel) {
		this.isDel = isDel;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile2() {
		return mobile2;
	}

	public void setMobile2(String mobile2) {
		this.mobile2 = mobile2;
	}

	public String getMobile3() {
		return mobile3;
	}

	public void setMobile3(String mobile3) {
		this.mobile3 = mobile3;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getQQ() {
		return QQ;
	}

	public void setQQ(String QQ) {
		this.QQ = QQ;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getOriginalPath() {
		return originalPath;
	}

	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	/**
	 * The stored builder itself is returned, and it may be null.
	 */
	public StringBuilder getContactWay() {
		return contactWay;
	}

	public void setContactWay(StringBuilder contactWay) {
		this.contactWay = contactWay;
	}

	/**
	 * The stored list itself is returned, so appending through it changes this Person.
	 */
	public List<String> getMobileList() {
		return mobileList;
	}

	/**
	 * null may be stored here; ContactsOperation checks for it.
	 */
	public void setMobileList(List<String> mobileList) {
		this.mobileList = mobileList;
	}

	public List<String> getWxList() {
		return wxList;
	}

	public void setWxList(List<String> wxList) {
		this.wxList = wxList;
	}

	public List<String> getWbList() {
		return wbList;
	}

	public void setWbList(List<String> wbList) {
		this.wbList = wbList;
	}

	public List<ContactsBean> getContactsBeanList() {
		return contactsBeanList;
	}

	public void setContactsBeanList(List<ContactsBean> contactsBeanList) {
		this.contactsBeanList = contactsBeanList;
	}

	/**
	 * The stored list itself is returned; setChildlist may have made it null.
	 */
	public List<InformationResp> getChildlist() {
		return childlist;
	}

	public void setChildlist(List<InformationResp> childlist) {
		this.childlist = childlist;
	}
}
