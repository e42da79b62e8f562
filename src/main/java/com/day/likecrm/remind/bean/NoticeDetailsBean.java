/*
 * Response wrapper whose returnData is a single NoticeDetailsData object rather than a list.
 */
package com.day.likecrm.remind.bean;

import com.day.likecrm.record.entity.BaseBean;

public class NoticeDetailsBean extends BaseBean {

    private NoticeDetailsData returnData;

    public NoticeDetailsData getReturnData() {
        return returnData;
    }

    public void setReturnData(NoticeDetailsData returnData) {
        this.returnData = returnData;
    }
}
