/*
 * BaseBean response whose returnData is a single plain string, not a nested object.
 */
package com.day.likecrm.main.entity;

import com.day.likecrm.record.entity.BaseBean;

public class MsgBean extends BaseBean {
    private String returnData;

    public String getReturnData() {
        return returnData;
    }

    public void setReturnData(String returnData) {
        this.returnData = returnData;
    }
}
