/*
 * BaseBean response whose returnData is a primitive int, reading 0 when never set.
 */
package com.day.likecrm.main.entity;

import com.day.likecrm.record.entity.BaseBean;

public class RecordMessageTotalEntity extends BaseBean{
    private int returnData;

    public int getReturnData() {
        return returnData;
    }

    public void setReturnData(int returnData) {
        this.returnData = returnData;
    }
}
