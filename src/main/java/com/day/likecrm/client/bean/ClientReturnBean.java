/*
 * Response wrapper whose returnData holds a list of SaleClient records, added on top of BaseBean's
 * fields.
 */
package com.day.likecrm.client.bean;

import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

// 客户列表
public class ClientReturnBean extends BaseBean {

    private List<SaleClient> returnData;

    public List<SaleClient> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<SaleClient> returnData) {
        this.returnData = returnData;
    }
}
