/*
 * Payload of a read-record response: a summary that reuses StatisticsReturnBean.Overview, plus the
 * list of push and read activity entries.
 */
package com.day.likecrm.sendData.bean;

import com.day.likecrm.sendData.bean.StatisticsReturnBean.Overview;

import java.util.List;

/**
 * @explain 阅读记录数据
 */
public class ReadRecordData {

    private Overview overview;
    private List<ReadReturnBean> activityList;

    public Overview getOverview() {
        return overview;
    }

    /**
     * Despite its name, this stores the overview; it is the only setter for that field.
     */
    public void setCustomName(Overview overview) {
        this.overview = overview;
    }

    public List<ReadReturnBean> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<ReadReturnBean> activityList) {
        this.activityList = activityList;
    }
}
