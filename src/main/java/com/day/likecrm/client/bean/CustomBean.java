/*
 * Response wrapper holding a single CustomData record in returnData.
 */
package com.day.likecrm.client.bean;

import com.day.likecrm.record.entity.BaseBean;

public class CustomBean extends BaseBean {

    private CustomData returnData;

    public CustomData getReturnData() {
        return returnData;
    }

    public void setReturnData(CustomData returnData) {
        this.returnData = returnData;
    }
}
