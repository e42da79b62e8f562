/*
 * Response wrapper: BaseBean fields plus returnData, a list of LosingReasonRtpData rows with one
 * row per losing reason.
 */
package com.day.likecrm.salesplan.bean;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

public class LosingReasonRtpBean extends BaseBean{

    private List<LosingReasonRtpData> returnData;

    public List<LosingReasonRtpData> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<LosingReasonRtpData> returnData) {
        this.returnData = returnData;
    }
}
