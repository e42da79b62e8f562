/*
 * Response wrapper on BaseBean whose returnData holds the list of HonourData entries.
 */
package com.day.likecrm.honour.bean;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

public class HonourBean extends BaseBean {


    private List<HonourData> returnData;

    public List<HonourData> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<HonourData> returnData) {
        this.returnData = returnData;
    }
}
