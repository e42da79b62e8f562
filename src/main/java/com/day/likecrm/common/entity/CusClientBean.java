/*
 * Wraps the reply's code, message and page count around a list of CusClientResp rows. The class
 * never reads returnCode or checks it against returnData, so callers must test the code themselves
 * before using the list, which may be null.
 */
package com.day.likecrm.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of custom/selectCustomList.do: one page of customers.
 */
public class CusClientBean implements Serializable {

    private int returnCode;
    private String returnMessage;
    /**
     * A primitive int, so a reply without it reads as 0.
     */
    private int totalPages;
    private List<CusClientResp> returnData;

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public List<CusClientResp> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<CusClientResp> returnData) {
        this.returnData = returnData;
    }

}
