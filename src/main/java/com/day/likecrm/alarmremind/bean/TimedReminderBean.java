package com.day.likecrm.alarmremind.bean;

import com.day.likecrm.record.entity.BaseBean;

/**
 * Response wrapper for a single reminder, as returned by the query by id.
 */
public class TimedReminderBean extends BaseBean {

    TimedReminder returnData;

    public TimedReminder getReturnData() {
        return returnData;
    }

    public void setReturnData(TimedReminder returnData) {
        this.returnData = returnData;
    }
}
