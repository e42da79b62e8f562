/*
 * Plain data holder for one timed reminder. It carries the fields that TimeReminderApi.addReminder
 * sends (content, reminderDate, period, participant, advancePeriod). It also carries fields that
 * are only filled from responses: id, initiator details, reminderStatus, actualDate and
 * personList.
 */
package com.day.likecrm.alarmremind.bean;

import java.util.List;

public class TimedReminder {

    /**
     * This value is passed to TimeReminderApi.queryReminder and TimeReminderApi.delReminder. It
     * stays 0 until it is set.
     */
    private long id;//定时提醒ID

    private String initiator;//提醒发起者

    private String initiatorHeadImg;//发起者头像

    private String initiatorName;//提醒发起者姓名


    private String content;//提醒内容

    /**
     * Kept as free text and sent unchanged as the reminderDate parameter; no format is checked in
     * this class.
     */
    private String reminderDate;//提醒时间

    private int period;//提醒周期

    /**
     * Sent as one string when a reminder is created, while personList holds the participants as
     * Person objects.
     */
    private String participant;//参与客户经理

    /**
     * Like period, this is sent as decimal text, so an unset value goes out as "0".
     */
    private int advancePeriod;//提前时间

    private int reminderStatus;//提醒状态

    private String actualDate;//具体提醒时间

    private List<Person> personList;//客户经理返回参数

    public String getInitiatorHeadImg() {
        return initiatorHeadImg;
    }

    public void setInitiatorHeadImg(String initiatorHeadImg) {
        this.initiatorHeadImg = initiatorHeadImg;
    }


    public String getInitiatorName() {
        return initiatorName;
    }

    public void setInitiatorName(String initiatorName) {
        this.initiatorName = initiatorName;
    }

    public String getInitiator() {
        return initiator;
    }

    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }


    public String getActualDate() {
        return actualDate;
    }

    public void setActualDate(String actualDate) {
        this.actualDate = actualDate;
    }



    public List<Person> getPersonList() {
        return personList;
    }

    public void setPersonList(List<Person> personList) {
        this.personList = personList;
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReminderDate() {
        return reminderDate;
    }

    public void setReminderDate(String reminderDate) {
        this.reminderDate = reminderDate;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public String getParticipant() {
        return participant;
    }

    public void setParticipant(String participant) {
        this.participant = participant;
    }

    public int getAdvancePeriod() {
        return advancePeriod;
    }

    public void setAdvancePeriod(int advancePeriod) {
        this.advancePeriod = advancePeriod;
    }

    public int getReminderStatus() {
        return reminderStatus;
    }

    public void setReminderStatus(int reminderStatus) {
        this.reminderStatus = reminderStatus;
    }
}
