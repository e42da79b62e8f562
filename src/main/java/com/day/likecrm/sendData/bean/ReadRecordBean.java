/*
 * Response wrapper for the read-record request, with its payload in returnData as a
 * ReadRecordData.
 */
package com.day.likecrm.sendData.bean;

import com.day.likecrm.record.entity.BaseBean;

/**
 * @explain 阅读记录返回model
 */
public class ReadRecordBean extends BaseBean {

    private ReadRecordData returnData;

    public ReadRecordData getReturnData() {
        return returnData;
    }

    public void setReturnData(ReadRecordData returnData) {
        this.returnData = returnData;
    }
}
