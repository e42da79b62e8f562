/*
 * Response wrapper: BaseBean fields plus a returnData that holds one FinishSituationData object
 * rather than a list.
 */
package com.day.likecrm.salesplan.bean;

import com.day.likecrm.record.entity.BaseBean;

public class FinishSituationBean extends BaseBean{

    private FinishSituationData returnData;

    public FinishSituationData getReturnData() {
        return returnData;
    }

    public void setReturnData(FinishSituationData returnData) {
        this.returnData = returnData;
    }
}
