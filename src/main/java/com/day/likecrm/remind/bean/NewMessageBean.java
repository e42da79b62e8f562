/*
 * Response wrapper for the new-message query; RemindMianFragment reads returnData only after
 * BaseBean's return code is 0.
 */
package com.day.likecrm.remind.bean;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

public class NewMessageBean extends BaseBean {
    private List<NewMessageData> returnData;

    public List<NewMessageData> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<NewMessageData> returnData) {
        this.returnData = returnData;
    }
}
