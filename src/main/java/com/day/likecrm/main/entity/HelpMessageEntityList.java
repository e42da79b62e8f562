/*
 * BaseBean response whose returnData holds a list of HelpMessageEntity, one element per help
 * entry.
 */
package com.day.likecrm.main.entity;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

public class HelpMessageEntityList extends BaseBean{
    private List<HelpMessageEntity> returnData;

    public List<HelpMessageEntity> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<HelpMessageEntity> returnData) {
        this.returnData = returnData;
    }
}
