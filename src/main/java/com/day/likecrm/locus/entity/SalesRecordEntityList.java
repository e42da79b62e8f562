/*
 * Response wrapper that extends BaseBean and holds a returnData list of SalesRecordEntity items.
 */
package com.day.likecrm.locus.entity;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

public class SalesRecordEntityList extends BaseBean {

    private List<SalesRecordEntity> returnData;

    public List<SalesRecordEntity> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<SalesRecordEntity> returnData) {
        this.returnData = returnData;
    }
}
