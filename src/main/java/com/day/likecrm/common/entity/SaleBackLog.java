/*
 * Serializable entity for a to-do item that holds ids, text, times and int status flags. Every
 * field is a primitive, a String or a Date, so Java serialization can write the whole object.
 */
package com.day.likecrm.common.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 待办事项实体类
 */
public class SaleBackLog implements Serializable {
    //待办事项id
    private long backLogId;
    //销售机会id
    private long chanceId;
    //客户id
    private long clientId;
    //用户id
    private long userId;
    //联系人id
    private long contactsId;
    //待办事项名称
    private String backlogName;
    //待办事项描述
    private String describes;
    //提醒时间
    private String remindTime;
    //待办事项修改日期
    private Date upTime;
    //开始日期
    private Date startTime;
    //结束日期
    private Date endTime;
    //是否删除
    private int isDel;
    //是否完成
    private int isFinish;
    //操作日期
    private Date operationTime;
    //是否是全天日期
    private int isAllDay;
    //计划ID
    private long allDayId;
    /**
     *  生成java序列化版本的序列号默认值
     */
    private static final long serialVersionUID = 1L;

    /**
     * Finish state is an int, not a boolean, so its meaning rests on the values that callers
     * store; a new instance reads 0.
     */
    public int getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }

    /**
     * The all-day marker is also an int flag and defaults to 0.
     */
    public int getIsAllDay() {
        return isAllDay;
    }

    public void setIsAllDay(int isAllDay) {
        this.isAllDay = isAllDay;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
    /**
     * The capital L gives the bean property name backLogId, while BacklogView uses backlogId, so
     * name-based mapping between the two classes does not match this field.
     */
    public long getBackLogId() {
        return backLogId;
    }
    public void setBackLogId(long backLogId) {
        this.backLogId = backLogId;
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
    /**
     * The remind time is plain text, unlike the Date fields, so parsing and format are left to the
     * code that sets it.
     */
    public String getRemindTime() {
        return remindTime;
    }
    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }
    public Date getUpTime() {
        return upTime;
    }
    /**
     * The Date setters keep the caller's object, not a copy, so changing that Date afterwards also
     * changes this entity.
     */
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
    /**
     * isDel is an int flag like isFinish, and the setter accepts any int.
     */
    public int getIsDel() {
        return isDel;
    }
    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }
    public Date getOperationTime() {
        return operationTime;
    }
    public void setOperationTime(Date operationTime) {
        this.operationTime = operationTime;
    }

    /**
     * allDayId is a primitive long, so an item with no plan link reads 0.
     */
    public long getAllDayId() {
        return allDayId;
    }

    public void setAllDayId(long allDayId) {
        this.allDayId = allDayId;
    }
}
