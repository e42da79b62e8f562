/*
 * Extends BaseBean with a single string returnData payload, held as set with no parsing.
 */
package com.day.likecrm.record.entity;

public class LastLogBean extends BaseBean {
    private String returnData;

    public String getReturnData() {
        return returnData;
    }

    public void setReturnData(String returnData) {
        this.returnData = returnData;
    }
}
