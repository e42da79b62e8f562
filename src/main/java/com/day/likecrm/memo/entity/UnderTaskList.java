/*
 * Response wrapper extending BaseBean whose returnData carries the UnderTask rows parsed from a
 * server reply.
 */
package com.day.likecrm.memo.entity;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

public class UnderTaskList extends BaseBean {
    private List<UnderTask> returnData;

    public List<UnderTask> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<UnderTask> returnData) {
        this.returnData = returnData;
    }
}
