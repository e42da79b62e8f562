/*
 * Response wrapper: BaseBean fields plus returnData, a list of WinCountBean entries for the win
 * counts of each month.
 */
package com.day.likecrm.salesplan.bean;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

public class WinReturnBean extends BaseBean {

    //各月的赢单数


    private List<WinCountBean> returnData;

    public List<WinCountBean> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<WinCountBean> returnData) {
        this.returnData = returnData;
    }

}
