/*
 * Response wrapper: BaseBean fields plus returnData, which holds one ReceivingRateData object
 * rather than a list.
 */
package com.day.likecrm.salesplan.bean;

import com.day.likecrm.record.entity.BaseBean;

/**
 * 回款情况
 */

public class ReceivingRateBean extends BaseBean {


    private ReceivingRateData returnData;

    public ReceivingRateData getReturnData() {
        return returnData;
    }

    public void setReturnData(ReceivingRateData returnData) {
        this.returnData = returnData;
    }
}
