/*
 * Carries the full detail of one record: author and timing text, plan and summary text, counters
 * of created items and visits, money amounts, and the recipient, form and attachment lists. Counts
 * are ints that start at 0, and amounts are Strings held as set. The accessors only read and write
 * fields, so no count is checked against its list and no amount is parsed.
 */
package com.day.likecrm.record.entity;

import java.util.List;

public class RecordInfoData {
	//记录点赞数
	private int likeNum;
	//记录评论数
	private int reviewNum;
	//记录日志级别
	private int sumType;
	//记录部门
	private String orgName;
	//记录id
	private long logId;
	//记录类型
	private String logType;
	//记录类型名
	private String logTypeName;
	//记录人
	private String personName;
	//记录工作计划
	private String plan;
	//记录工作计划标题
	private String planTitle;
	//记录感想
	private String summary;
	//记录感想标题
	private String summaryTitle;
	//记录发送时间
	private String timeSend;
	//记录显示时间
	private String timeShow;
	//记录新建客户数
	private int newCustomers;
	//记录新建联系人
	private int newLinkman;
	//记录新建商机数
	private int newChance;
	//记录新建线索数
	private int newClue;
	//记录新建合同数
	private int newContract;
	//记录电话拜访
	private int phoneCall;
	//记录会面拜访
	private int fieldVisit;
	//记录销售额
	private String salesAmount;
	//记录交易额
	private String tradingAmount;
	//记录回款额
	private String receivedAmount;
	/**
	 * isSend is an int flag with no range check; any int is stored as given.
	 */
	private int isSend;
	//收件人数
	private int sendeeNum;
	//已读人数
	private int isReadNum;
	//收件人列表
	private List<LogSendeeList> logSendeeList = null;
	/**
	 * isLike is stored as an int rather than a boolean and starts at 0; the setter accepts any
	 * value.
	 */
	private int isLike;
	//表单个数
	private int formNum;
	//表单
	private List<LogFormBean> formList = null;
	//附件个数
	private int fileNum;
	//附件
	private List<AttachmentData> attachmentList = null;
	public int getIsLike() {
		return isLike;
	}
	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}
	/**
	 * formNum is kept apart from formList, so setting one never updates the other; a count of 2
	 * can sit beside a null list.
	 */
	public int getFormNum() {
		return formNum;
	}
	public void setFormNum(int formNum) {
		this.formNum = formNum;
	}
	public int getLikeNum() {
		return likeNum;
	}
	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}
	/**
	 * fileNum and attachmentList are set independently, in the same way as formNum and formList.
	 */
	public int getFileNum() {
		return fileNum;
	}
	public void setFileNum(int fileNum) {
		this.fileNum = fileNum;
	}
	/**
	 * sendeeNum and isReadNum are separate ints; nothing here keeps isReadNum at or below
	 * sendeeNum.
	 */
	public int getSendeeNum() {
		return sendeeNum;
	}
	public void setSendeeNum(int sendeeNum) {
		this.sendeeNum = sendeeNum;
	}
	public int getIsReadNum() {
		return isReadNum;
	}
	public void setIsReadNum(int isReadNum) {
		this.isReadNum = isReadNum;
	}
	public int getReviewNum() {
		return reviewNum;
	}
	public void setReviewNum(int reviewNum) {
		this.reviewNum = reviewNum;
	}
	public int getIsSend() {
		return isSend;
	}
	public void setIsSend(int isSend) {
		this.isSend = isSend;
	}
	/**
	 * logId is a long, while ReceivedLog and RecordRemindBean hold their log id as a String, so
	 * passing it across needs conversion, e.g. String.valueOf(42L) gives "42".
	 */
	public long getLogId() {
		return logId;
	}
	public void setLogId(long logId) {
		this.logId = logId;
	}
	public String getLogType() {
		return logType;
	}
	public void setLogType(String logType) {
		this.logType = logType;
	}
	public String getLogTypeName() {
		return logTypeName;
	}
	public void setLogTypeName(String logTypeName) {
		this.logTypeName = logTypeName;
	}
	public String getPersonName() {
		return personName;
	}
	public void setPersonName(String personName) {
		this.personName = personName;
	}
	public String getPlan() {
		return plan;
	}
	public void setPlan(String plan) {
		this.plan = plan;
	}
	public String getPlanTitle() {
		return planTitle;
	}
	public void setPlanTitle(String planTitle) {
		this.planTitle = planTitle;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getSummaryTitle() {
		return summaryTitle;
	}
	public void setSummaryTitle(String summaryTitle) {
		this.summaryTitle = summaryTitle;
	}
	public String getTimeSend() {
		return timeSend;
	}
	public void setTimeSend(String timeSend) {
		this.timeSend = timeSend;
	}
	public String getTimeShow() {
		return timeShow;
	}
	public void setTimeShow(String timeShow) {
		this.timeShow = timeShow;
	}
	public int getNewCustomers() {
		return newCustomers;
	}
	public void setNewCustomers(int newCustomers) {
		this.newCustomers = newCustomers;
	}
	public int getNewLinkman() {
		return newLinkman;
	}
	public void setNewLinkman(int newLinkman) {
		this.newLinkman = newLinkman;
	}
	public int getNewChance() {
		return newChance;
	}
	public void setNewChance(int newChance) {
		this.newChance = newChance;
	}
	public int getNewClue() {
		return newClue;
	}
	public void setNewClue(int newClue) {
		this.newClue = newClue;
	}
	public int getNewContract() {
		return newContract;
	}
	public void setNewContract(int newContract) {
		this.newContract = newContract;
	}
	public int getPhoneCall() {
		return phoneCall;
	}
	public void setPhoneCall(int phoneCall) {
		this.phoneCall = phoneCall;
	}
	public int getFieldVisit() {
		return fieldVisit;
	}
	public void setFieldVisit(int fieldVisit) {
		this.fieldVisit = fieldVisit;
	}
	/**
	 * The three amounts are Strings held exactly as set, unlike the int counters, so a value such
	 * as "1200.50" must be parsed before any arithmetic.
	 */
	public String getSalesAmount() {
		return salesAmount;
	}
	public void setSalesAmount(String salesAmount) {
		this.salesAmount = salesAmount;
	}
	public String getTradingAmount() {
		return tradingAmount;
	}
	public void setTradingAmount(String tradingAmount) {
		this.tradingAmount = tradingAmount;
	}
	public String getReceivedAmount() {
		return receivedAmount;
	}
	public void setReceivedAmount(String receivedAmount) {
		this.receivedAmount = receivedAmount;
	}
	/**
	 * Returns the stored list reference itself, null unless setLogSendeeList has run, so changes
	 * made through it show in this object.
	 */
	public List<LogSendeeList> getLogSendeeList() {
		return logSendeeList;
	}
	public void setLogSendeeList(List<LogSendeeList> logSendeeList) {
		this.logSendeeList = logSendeeList;
	}
	public List<AttachmentData> getAttachmentList() {
		return attachmentList;
	}
	public void setAttachmentList(List<AttachmentData> attachmentList) {
		this.attachmentList = attachmentList;
	}
	/**
	 * formList starts explicitly null, like logSendeeList and attachmentList, so a freshly built
	 * instance returns null here.
	 */
	public List<LogFormBean> getFormList() {
		return formList;
	}
	public void setFormList(List<LogFormBean> formList) {
		this.formList = formList;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	/**
	 * sumType is an int with no range check; any value passed in is stored.
	 */
	public int getSumType() {
		return sumType;
	}
	public void setSumType(int sumType) {
		this.sumType = sumType;
	}
}
