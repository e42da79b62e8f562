/*
 * Holds one to-do entry: long ids that tie it to a chance, a client, a contact and a user, plus a
 * name, a description, Date values for remind, update, start and end times, and a done flag.
 */
package com.day.likecrm.common.entity;

import java.util.Date;

public class BacklogView {
    /**
     * The ids are primitive longs, so an unset link reads as 0, never null.
     */
    private long backlogId;
    private long chanceId;
    private long clientId;
    private long contactsId;
    private String backlogName;
    private String describes;
    /**
     * Unlike SaleBackLog, which keeps its remind time as a String, this class holds it as a Date.
     */
    private Date remindTime;
    private Date upTime;
    private Date startTime;
    private Date endTime;
    /**
     * The accessors are isOver and setOver, so bean-style mapping sees a property named "over",
     * not "isOver".
     */
    private boolean isOver;
    private long userId;


    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getBacklogId() {
        return backlogId;
    }

    public void setBacklogId(long backlogId) {
        this.backlogId = backlogId;
    }

    public long getChanceId() {
        return chanceId;
    }

    public void setChanceId(long chanceId) {
        this.chanceId = chanceId;
    }

    public long getClientId() {
        return clientId;
    }

    public void setClientId(long clientId) {
        this.clientId = clientId;
    }

    public long getContactsId() {
        return contactsId;
    }

    public void setContactsId(long contactsId) {
        this.contactsId = contactsId;
    }

    public String getBacklogName() {
        return backlogName;
    }

    public void setBacklogName(String backlogName) {
        this.backlogName = backlogName;
    }

    public String getDescribes() {
        return describes;
    }

    public void setDescribes(String describes) {
        this.describes = describes;
    }

    public Date getRemindTime() {
        return remindTime;
    }

    /**
     * The setter stores the caller's Date object itself, so later changes to that object show up
     * in this entry.
     */
    public void setRemindTime(Date remindTime) {
        this.remindTime = remindTime;
    }

    public Date getUpTime() {
        return upTime;
    }

    public void setUpTime(Date upTime) {
        this.upTime = upTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public boolean isOver() {
        return isOver;
    }

    public void setOver(boolean over) {
        isOver = over;
    }
}
