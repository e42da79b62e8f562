/*
 * Carries a paged list response whose rows are MainListDataEntity objects, together with a return
 * code and message, a base path, the page index, the page size, total records and total pages.
 * Each field is only stored and returned by its accessor, and no value is derived. totalPages must
 * therefore be computed by whoever fills the object; for example, 45 records at 20 per page gives
 * 3. The class implements Serializable, so the rows must also be serializable for the whole page
 * to serialize.
 */
package com.day.likecrm.opensea.entity;

import java.io.Serializable;
import java.util.List;

public class MainListEntity implements Serializable {
    private String basePath;
    private int returnCode;
    private int pageSize;
    private int totalRecords;
    private int totalPages;
    private int pageIndex;
    private String returnMessage;
    private List<MainListDataEntity> returnData;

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

    public List<MainListDataEntity> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<MainListDataEntity> returnData) {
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
