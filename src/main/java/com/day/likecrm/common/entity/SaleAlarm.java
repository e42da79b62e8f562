/*
 * Links an int alarm id to the long id of a to-do item, the same kind of id that backLogId holds
 * in SaleBackLog.
 */
package com.day.likecrm.common.entity;

public class SaleAlarm {
    private int alarmId;
    private long backlogId;

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public long getBacklogId() {
        return backlogId;
    }

    public void setBacklogId(long backlogId) {
        this.backlogId = backlogId;
    }
}
