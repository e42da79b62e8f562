/*
 * Response wrapper holding a single TimedReminder in returnData, along with a basePath string and
 * the fields inherited from BaseBean.
 */
package com.day.likecrm.alarmremind.bean;

import com.day.likecrm.record.entity.BaseBean;

public class TimedReminderBean extends BaseBean {

    TimedReminder returnData;

    /** Prefix of the participants' headImg paths. */
    private String basePath;

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public TimedReminder getReturnData() {
        return returnData;
    }

    public void setReturnData(TimedReminder returnData) {
        this.returnData = returnData;
    }
}
