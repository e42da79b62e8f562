/*
 * Response wrapper for the quotation list call; returnData holds the QuotationEntity rows that
 * QuotationFragment hands to its adapter.
 */
package com.day.likecrm.quotation.entity;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

public class QuotationEntityList extends BaseBean {

    private List<QuotationEntity> returnData;

    public List<QuotationEntity> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<QuotationEntity> returnData) {
        this.returnData = returnData;
    }
}
