/*
 * Response wrapper that adds a list of TimedReminder records, held in returnData, to the fields it
 * inherits from BaseBean.
 */
package com.day.likecrm.alarmremind.bean;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

public class TimeReminderListBean extends BaseBean {

    List<TimedReminder> returnData;

    public List<TimedReminder> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<TimedReminder> returnData) {
        this.returnData = returnData;
    }
}
