/*
 * BaseBean response whose returnData is a single plain string after a head image update.
 */
package com.day.likecrm.main.entity;

import com.day.likecrm.record.entity.BaseBean;

public class UpdateHeadBean extends BaseBean {
    private String returnData;

    public String getReturnData() {
        return returnData;
    }

    public void setReturnData(String returnData) {
        this.returnData = returnData;
    }
}
