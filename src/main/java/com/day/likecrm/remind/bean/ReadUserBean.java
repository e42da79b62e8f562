/*
 * Response wrapper holding the list of ReadUserData entries under returnData, on top of BaseBean's
 * common fields.
 */
package com.day.likecrm.remind.bean;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

public class ReadUserBean extends BaseBean{
    private List<ReadUserData> returnData;

    public List<ReadUserData> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<ReadUserData> returnData) {
        this.returnData = returnData;
    }
}
