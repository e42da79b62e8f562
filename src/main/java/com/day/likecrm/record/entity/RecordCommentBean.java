/*
 * Extends BaseBean with a returnData list of RecordCommentData, held and swapped as one reference
 * with no copy.
 */
package com.day.likecrm.record.entity;

import java.util.List;

public class RecordCommentBean extends BaseBean {

    private List<RecordCommentData> returnData;

    public List<RecordCommentData> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<RecordCommentData> returnData) {
        this.returnData = returnData;
    }
}
