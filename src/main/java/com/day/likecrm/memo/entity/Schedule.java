/*
 * A plain holder that keeps references: getList returns the very list setList received, so edits
 * to it show here. Both fields stay null until set.
 */
package com.day.likecrm.memo.entity;

import java.util.Date;
import java.util.List;

/**
 * One day of the schedule list: the date and the tasks that fall on it.
 */
public class Schedule {

    private Date date;
    private List<TaskEntity> list;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public List<TaskEntity> getList() {
        return list;
    }

    public void setList(List<TaskEntity> list) {
        this.list = list;
    }
}
