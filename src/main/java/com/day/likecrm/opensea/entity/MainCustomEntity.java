/*
 * Wraps one page of customer records for a list response: a return code and message, a base path,
 * paging figures and the CustomDataEntity rows, each handled only by plain accessors. Nothing
 * derives or cross-checks the paging numbers. For example, with totalRecords 45 and pageSize 20,
 * the caller must set totalPages to 3 itself. Unlike MainListEntity and MyMainEntity, this class
 * does not implement Serializable.
 */
package com.day.likecrm.opensea.entity;

import java.util.List;

public class MainCustomEntity {
    private String basePath;
    private int returnCode;
    private int pageSize;
    private int totalRecords;
    private int totalPages;
    private int pageIndex;
    private String returnMessage;
    private List<CustomDataEntity> returnData;

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Returns the stored list reference, or null if setReturnData was never called.
     */
    public List<CustomDataEntity> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<CustomDataEntity> returnData) {
        this.returnData = returnData;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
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

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
