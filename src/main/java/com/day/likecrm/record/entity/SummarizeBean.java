/*
 * Extends BaseBean with one SummarizeData in returnData and declares Serializable, holding the
 * data as a single reference.
 */
package com.day.likecrm.record.entity;

import java.io.Serializable;

public class SummarizeBean extends BaseBean implements Serializable {

    private SummarizeData returnData;

    public SummarizeData getReturnData() {
        return returnData;
    }

    public void setReturnData(SummarizeData returnData) {
        this.returnData = returnData;
    }
}
