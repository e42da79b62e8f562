/*
 * Response wrapper extending BaseBean whose returnData carries the list of Partner entries parsed
 * from a server reply.
 */
package com.day.likecrm.memo.entity;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

public class PartnerList extends BaseBean {

    private List<Partner> returnData;

    public List<Partner> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<Partner> returnData) {
        this.returnData = returnData;
    }
}
