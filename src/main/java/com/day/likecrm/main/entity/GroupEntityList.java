/*
 * BaseBean response whose returnData is a list of GroupEntity, the same element type
 * GroupListAdapter displays.
 */
package com.day.likecrm.main.entity;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

public class GroupEntityList extends BaseBean{
    private List<GroupEntity> returnData;

    public List<GroupEntity> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<GroupEntity> returnData) {
        this.returnData = returnData;
    }
}
