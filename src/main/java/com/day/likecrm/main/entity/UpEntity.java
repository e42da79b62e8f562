/*
 * Standalone response holder that does not extend BaseBean and declares its own returnCode,
 * returnMessage, basePath and paging counters. Its returnData is a single nested record describing
 * an edition, with title, content, time, URL, type and a must flag. Nine fields are primitive
 * ints, five at top level and four in the nested record. An int left unset reads 0, so an absent
 * value cannot be told apart from an explicit 0. The String fields read null instead.
 */
package com.day.likecrm.main.entity;

public class UpEntity {
    private String basePath;
    /**
     * pageIndex, pageSize, totalPages and totalRecords are paging counters carried beside a single
     * nested returnData object rather than a list.
     */
    private int pageIndex;
    private int pageSize;
    /**
     * Primitive int, so a missing code reads 0 rather than null.
     */
    private int returnCode;
    /**
     * Stays null when never set; read the nested fields only after checking it.
     */
    private ReturnDataBean returnData;
    private String returnMessage;
    private int totalPages;
    private int totalRecords;

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public ReturnDataBean getReturnData() {
        return returnData;
    }

    public void setReturnData(ReturnDataBean returnData) {
        this.returnData = returnData;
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

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    /**
     * Static nested record with the edition details. editionType, groupType, isMust and uuid are
     * ints defaulting to 0. editionId, editionTime and editionUrl are Strings that stay null until
     * set.
     */
    public static class ReturnDataBean {
        private String editionContent;
        private String editionId;
        /**
         * The edition time is text, so any date comparison requires parsing first.
         */
        private String editionTime;
        private String editionTitle;
        private int editionType;
        private String editionUrl;
        private int groupType;
        /**
         * Int flag; an unset value reads 0, the same as an explicit 0.
         */
        private int isMust;
        private String typeName;
        /**
         * Numeric uuid, separate from the String editionId.
         */
        private int uuid;

        public String getEditionContent() {
            return editionContent;
        }

        public void setEditionContent(String editionContent) {
            this.editionContent = editionContent;
        }

        public String getEditionId() {
            return editionId;
        }

        public void setEditionId(String editionId) {
            this.editionId = editionId;
        }

        public String getEditionTime() {
            return editionTime;
        }

        public void setEditionTime(String editionTime) {
            this.editionTime = editionTime;
        }

        public String getEditionTitle() {
            return editionTitle;
        }

        public void setEditionTitle(String editionTitle) {
            this.editionTitle = editionTitle;
        }

        public int getEditionType() {
            return editionType;
        }

        public void setEditionType(int editionType) {
            this.editionType = editionType;
        }

        public String getEditionUrl() {
            return editionUrl;
        }

        public void setEditionUrl(String editionUrl) {
            this.editionUrl = editionUrl;
        }

        public int getGroupType() {
            return groupType;
        }

        public void setGroupType(int groupType) {
            this.groupType = groupType;
        }

        public int getIsMust() {
            return isMust;
        }

        public void setIsMust(int isMust) {
            this.isMust = isMust;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public int getUuid() {
            return uuid;
        }

        public void setUuid(int uuid) {
            this.uuid = uuid;
        }
    }
}
