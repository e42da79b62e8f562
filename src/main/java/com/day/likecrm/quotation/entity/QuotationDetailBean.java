/*
 * Response wrapper for the quotation detail call: the inherited BaseBean fields plus one
 * QuotationDetailEntity in returnData.
 */
package com.day.likecrm.quotation.entity;

import com.day.likecrm.record.entity.BaseBean;

public class QuotationDetailBean extends BaseBean {
    private QuotationDetailEntity returnData;

    public QuotationDetailEntity getReturnData() {
        return returnData;
    }

    public void setReturnData(QuotationDetailEntity returnData) {
        this.returnData = returnData;
    }
}
