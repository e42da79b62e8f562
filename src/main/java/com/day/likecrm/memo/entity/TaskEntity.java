/*
 * A plain serializable bean with a getter and setter per field, so a whole task can be passed
 * between screens as an Intent extra. Linked records mostly come as an id plus a display name:
 * chance, client, contacts, participant, designate and initiator. No serialVersionUID is declared,
 * so Java derives one from the class shape; adding, removing or retyping a field changes it, and
 * copies serialized before the change no longer read back.
 */
package com.day.likecrm.memo.entity;

import java.io.Serializable;

/**
 * A task (schedule item): what the task lists, the calendar, the editor and the alarms read.
 * percent is the finished share (0..1) and finName the ids of those who finished it.
 */
public class TaskEntity implements Serializable {

	private String id;
	private String corpId;
	private String groupId;
	private String taskName;
	private String info;
	/**
	 * Stored as given; this class neither parses startTime and endTime nor checks their order.
	 */
	private String startTime;
	private String endTime;
	/**
	 * A primitive int, so a task where this was never set reads as 0.
	 */
	private int repetitionPeriod;
	/**
	 * remind is also plain text; no reminder time is worked out here.
	 */
	private String remind;
	/**
	 * chanceId and chanceName are stored independently, as are the client, contacts, participant,
	 * designate and initiator pairs below. Code that changes an id must set its name too.
	 */
	private String chanceId;
	private String chanceName;
	private String clientId;
	private String clientName;
	private String contactsId;
	private String contactsName;
	private String participant;
	private String participantName;
	private String designate;
	private String designateName;
	private String initiator;
	private String initiatorName;
	private String createId;
	private String fQName;
	private String personName;
	/**
	 * Kept as text; no method here splits it or relates it to percent.
	 */
	private String finName;
	/**
	 * A boxed Float, unlike repetitionPeriod, so it is null when not set, and unboxing it to float
	 * then throws a NullPointerException; check for null first. A value of 0.5 means half
	 * finished.
	 */
	private Float percent;
	/**
	 * Free text; no status values are defined here.
	 */
	private String taskStatus;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCorpId() {
		return corpId;
	}

	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getRepetitionPeriod() {
		return repetitionPeriod;
	}

	public void setRepetitionPeriod(int repetitionPeriod) {
		this.repetitionPeriod = repetitionPeriod;
	}

	public String getRemind() {
		return remind;
	}

	public void setRemind(String remind) {
		this.remind = remind;
	}

	public String getChanceId() {
		return chanceId;
	}

	public void setChanceId(String chanceId) {
		this.chanceId = chanceId;
	}

	public String getChanceName() {
		return chanceName;
	}

	public void setChanceName(String chanceName) {
		this.chanceName = chanceName;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getContactsId() {
		return contactsId;
	}

	public void setContactsId(String contactsId) {
		this.contactsId = contactsId;
	}

	public String getContactsName() {
		return contactsName;
	}

	public void setContactsName(String contactsName) {
		this.contactsName = contactsName;
	}

	public String getParticipant() {
		return participant;
	}

	public void setParticipant(String participant) {
		this.participant = participant;
	}

	public String getParticipantName() {
		return participantName;
	}

	public void setParticipantName(String participantName) {
		this.participantName = participantName;
	}

	public String getDesignate() {
		return designate;
	}

	public void setDesignate(String designate) {
		this.designate = designate;
	}

	public String getDesignateName() {
		return designateName;
	}

	public void setDesignateName(String designateName) {
		this.designateName = designateName;
	}

	public String getInitiator() {
		return initiator;
	}

	public void setInitiator(String initiator) {
		this.initiator = initiator;
	}

	public String getInitiatorName() {
		return initiatorName;
	}

	public void setInitiatorName(String initiatorName) {
		this.initiatorName = initiatorName;
	}

	public String getCreateId() {
		return createId;
	}

	public void setCreateId(String createId) {
		this.createId = createId;
	}

	public String getfQName() {
		return fQName;
	}

	public void setfQName(String fQName) {
		this.fQName = fQName;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getFinName() {
		return finName;
	}

	public void setFinName(String finName) {
		this.finName = finName;
	}

	public Float getPercent() {
		return percent;
	}

	public void setPercent(Float percent) {
		this.percent = percent;
	}

	public String getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(String taskStatus) {
		this.taskStatus = taskStatus;
	}
}
