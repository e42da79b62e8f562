/*
 * Holds the parsed reply for a page of the report list: basePath plus a List of ReportListBean,
 * one per report. Each entry carries the same report fields as the detail bean and adds reportType
 * as an int. It extends BaseBean, whose shared fields are not declared here. The list is stored
 * and returned by reference, so changes made through getReturnData() affect this bean.
 */
package com.day.likecrm.battlefield.bean;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

public class BattlefieldMainBean extends BaseBean {
    private String basePath;

    public String getBasePath() {
        return basePath;
    }


    /**
     * Null until set or filled, so iterating it unchecked throws NullPointerException.
     */
    private List<ReportListBean> returnData;

    public List<ReportListBean> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<ReportListBean> returnData) {
        this.returnData = returnData;
    }

    public static class ReportListBean {

        /**
         * isLike, likeNum and commentNum are independent. Changing one through its setter leaves
         * the others untouched.
         */
        private int isLike;
        private int likeNum;
        private int commentNum;
        private String reportId;
        private String reportTitle;
        private String reportImgUrl;
        private String reportCorp;
        /**
         * reportType is an int here, although BattlefieldApi.addAgreement sends it as a String
         * form value.
         */
        private int reportType;
        private String reportCreateTime;
        private String reportUpdateTime;

        public int getIsOwner() {
            return isOwner;
        }

        public void setIsOwner(int isOwner) {
            this.isOwner = isOwner;
        }

        /**
         * isOwner is declared after its accessors, which Java permits. Like the other int flags,
         * it reads 0 when never set.
         */
        private int isOwner;

        public int getReportType() {
            return reportType;
        }

        public void setReportType(int reportType) {
            this.reportType = reportType;
        }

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
