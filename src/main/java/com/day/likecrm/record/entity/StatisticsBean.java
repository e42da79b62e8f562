/*
 * Extends BaseBean with a returnData list of StatisticsData entries, each grouping per-person rows
 * under one time string.
 */
package com.day.likecrm.record.entity;

import java.util.List;

public class StatisticsBean extends BaseBean {

    private List<StatisticsData> returnData;

    public List<StatisticsData> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<StatisticsData> returnData) {
        this.returnData = returnData;
    }
}
