/*
 * Response wrapper carrying a list of ClientSeaEntity in returnData, on top of BaseBean's fields.
 */
package com.day.likecrm.client.bean;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

// 公海客户
public class ClientSeaEntityList extends BaseBean {
    List<ClientSeaEntity> returnData;

    public List<ClientSeaEntity> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<ClientSeaEntity> returnData) {
        this.returnData = returnData;
    }
}
