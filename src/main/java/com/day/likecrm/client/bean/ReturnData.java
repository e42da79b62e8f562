/*
 * Response wrapper whose returnData is a single String rather than an object or a list.
 */
package com.day.likecrm.client.bean;

import com.day.likecrm.record.entity.BaseBean;

public class ReturnData extends BaseBean {
    private String returnData;

    public String getReturnData() {
        return returnData;
    }

    public void setReturnData(String returnData) {
        this.returnData = returnData;
    }
}
