/*
 * Response wrapper that adds a list of MessageInfoList entries under returnData to BaseBean, plus
 * a basePath string that has a getter but no setter, so nothing in this class assigns it.
 */
package com.day.likecrm.remind.bean;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

public class MessageeInfoBean extends BaseBean {
    private String basePath;

    public String getBasePath() {
        return basePath;
    }

    private List<MessageInfoList> returnData;

    public List<MessageInfoList> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<MessageInfoList> returnData) {
        this.returnData = returnData;
    }
}
