/*
 * Extends BaseBean with one ReceivedLogData in returnData, which is null until setReturnData is
 * called.
 */
package com.day.likecrm.record.entity;

public class ReceivedLogBean extends BaseBean {

    private ReceivedLogData returnData;

    public ReceivedLogData getReturnData() {
        return returnData;
    }

    public void setReturnData(ReceivedLogData returnData) {
        this.returnData = returnData;
    }

}
