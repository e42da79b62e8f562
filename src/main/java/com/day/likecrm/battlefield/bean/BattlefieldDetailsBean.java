/*
 * Holds the parsed reply for a single report's detail request: basePath plus one ReturnDataBean
 * with the report's title, image and compressed URLs, company, timestamps, and its like and
 * comment counts and flags. It extends BaseBean, whose shared fields are not declared here. The
 * nested bean has setters, so counts or flags can be changed in place after the reply is read.
 */
package com.day.likecrm.battlefield.bean;

import com.day.likecrm.record.entity.BaseBean;

public class BattlefieldDetailsBean extends BaseBean {
    /**
     * basePath has a getter but no setter in this class, so code holding the bean can read it but
     * cannot change it through this class.
     */
    private String basePath;

    public String getBasePath() {
        return basePath;
    }


    private ReturnDataBean returnData;

    public ReturnDataBean getReturnData() {
        return returnData;
    }

    public void setReturnData(ReturnDataBean returnData) {
        this.returnData = returnData;
    }

    /**
     * Fields are int and String, so a value never set leaves ints at 0 and Strings at null.
     * Callers must check the strings before use.
     */
    public static class ReturnDataBean {
        private int isOwner;

        public int getIsOwner() {
            return isOwner;
        }

        public void setIsOwner(int isOwner) {
            this.isOwner = isOwner;
        }

        /**
         * commentNum and likeNum are plain counters. When a setter changes isLike, nothing here
         * adjusts likeNum, so a caller that toggles a like must update both.
         */
        private int commentNum;
        private int isLike;
        private int likeNum;
        private String reportCompressUrl;
        private String reportCorp;
        private String reportCreateTime;
        private String reportId;
        private String reportImgUrl;
        private String reportTitle;
        private String reportUpdateTime;

        public int getCommentNum() {
            return commentNum;
        }

        public void setCommentNum(int commentNum) {
            this.commentNum = commentNum;
        }

        public int getIsLike() {
            return isLike;
        }

        public void setIsLike(int isLike) {
            this.isLike = isLike;
        }

        public int getLikeNum() {
            return likeNum;
        }

        public void setLikeNum(int likeNum) {
            this.likeNum = likeNum;
        }

        public String getReportCompressUrl() {
            return reportCompressUrl;
        }

        public void setReportCompressUrl(String reportCompressUrl) {
            this.reportCompressUrl = reportCompressUrl;
        }

        public String getReportCorp() {
            return reportCorp;
        }

        public void setReportCorp(String reportCorp) {
            this.reportCorp = reportCorp;
        }

        public String getReportCreateTime() {
            return reportCreateTime;
        }

        public void setReportCreateTime(String reportCreateTime) {
            this.reportCreateTime = reportCreateTime;
        }

        public String getReportId() {
            return reportId;
        }

        public void setReportId(String reportId) {
            this.reportId = reportId;
        }

        public String getReportImgUrl() {
            return reportImgUrl;
        }

        public void setReportImgUrl(String reportImgUrl) {
            this.reportImgUrl = reportImgUrl;
        }

        public String getReportTitle() {
            return reportTitle;
        }

        public void setReportTitle(String reportTitle) {
            this.reportTitle = reportTitle;
        }

        public String getReportUpdateTime() {
            return reportUpdateTime;
        }

        public void setReportUpdateTime(String reportUpdateTime) {
            this.reportUpdateTime = reportUpdateTime;
        }
    }
}
