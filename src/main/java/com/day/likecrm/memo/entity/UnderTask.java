/*
 * Plain data holder for one row of the subordinate-task reply, delivered as the returnData list of
 * UnderTaskList. Every field is a string except percent and is exposed through a getter and
 * setter, with no logic or validation.
 */
package com.day.likecrm.memo.entity;

/**
 * 下属的任务
 */

public class UnderTask {
    private String corpId;
    private String endTime;
    private String fQName;
    private String finName;
    private String groupId;
    private String id;
    /**
     * Boxed Float, so it is null when the reply omits it. Unboxing it to a float would then throw
     * a NullPointerException.
     */
    private Float percent;
    private String personName;
    private String taskName;

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * The accessor pair keeps the lowercase f after get/set, matching the field name fQName
     * exactly.
     */
    public String getfQName() {
        return fQName;
    }

    public void setfQName(String fQName) {
        this.fQName = fQName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Float getPercent() {
        return percent;
    }

    public void setPercent(Float percent) {
        this.percent = percent;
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

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
}
