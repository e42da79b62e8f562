/*
 * Response wrapper for the statistic-data request. The ReturnDate accessors read and write the
 * returnData field, which DataStatisticsFragment reads once the return code is 0.
 */
package com.day.likecrm.sendData.bean;

import com.day.likecrm.record.entity.BaseBean;

public class StatisticsBean extends BaseBean {


    private StatisticsReturnBean returnData;

    public StatisticsReturnBean getReturnDate() {
        return returnData;
    }

    public void setReturnDate(StatisticsReturnBean returnDate) {
        this.returnData = returnDate;
    }
}
