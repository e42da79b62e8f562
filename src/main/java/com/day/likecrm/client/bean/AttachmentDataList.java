/*
 * Response wrapper that adds an attachment list in returnData and a basePath string to whatever
 * BaseBean carries.
 */
package com.day.likecrm.client.bean;

import com.day.likecrm.record.entity.AttachmentData;
import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

public class AttachmentDataList extends BaseBean {
    private List<AttachmentData> returnData;
    /**
     * This class has a getter for basePath but no setter.
     */
    private String basePath;

    public List<AttachmentData> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<AttachmentData> returnData) {
        this.returnData = returnData;
    }

    public String getBasePath() {
        return basePath;
    }
}
