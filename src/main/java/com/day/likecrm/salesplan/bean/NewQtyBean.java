/*
 * Response wrapper: BaseBean fields plus returnData, a list of NewQtyData rows with one row per
 * month.
 */
package com.day.likecrm.salesplan.bean;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

/**
 * 各月新增情况
 */

public class NewQtyBean extends BaseBean {

    private List<NewQtyData> returnData;

    public List<NewQtyData> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<NewQtyData> returnData) {
        this.returnData = returnData;
    }
}
