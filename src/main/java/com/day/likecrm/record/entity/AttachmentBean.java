/*
 * Extends BaseBean with a returnData list of AttachmentData, read and replaced only through plain
 * accessors.
 */
package com.day.likecrm.record.entity;

import java.util.List;

public class AttachmentBean extends BaseBean {

    private List<AttachmentData> returnData;

    public List<AttachmentData> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<AttachmentData> returnData) {
        this.returnData = returnData;
    }
}
