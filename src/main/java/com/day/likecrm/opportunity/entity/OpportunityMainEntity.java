/*
 * Serializable response wrapper carrying a single opportunity in returnData, on top of the fields
 * inherited from BaseBean.
 */
package com.day.likecrm.opportunity.entity;

import com.day.likecrm.record.entity.BaseBean;

import java.io.Serializable;

public class OpportunityMainEntity extends BaseBean implements Serializable {
    private OpportunityEntity returnData;

    public OpportunityEntity getReturnData() {
        return returnData;
    }

    public void setReturnData(OpportunityEntity returnData) {
        this.returnData = returnData;
    }
}
