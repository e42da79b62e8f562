/*
 * Extends BaseBean with one ReportPersonData in returnData, which is null until setReturnData is
 * called.
 */
package com.day.likecrm.record.entity;

public class ReportPersonBean extends BaseBean {

    private ReportPersonData returnData;

    public ReportPersonData getReturnData() {
        return returnData;

    }

    public void setReturnData(ReportPersonData returnData) {
        this.returnData = returnData;
    }
}
