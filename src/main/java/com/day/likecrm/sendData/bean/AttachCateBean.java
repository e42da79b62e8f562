/*
 * Response model for the attach-category request, filled from JSON. returnData holds one
 * ReturnDataBean per category, and each category carries its product line, a display string, a
 * file count, and a nested list of AttachBean.ReturnDataBean entries. The return code and message
 * come from BaseBean.
 */
package com.day.likecrm.sendData.bean;

import com.day.likecrm.record.entity.BaseBean;

import java.io.Serializable;
import java.util.List;

public class AttachCateBean extends BaseBean implements Serializable {


    private List<ReturnDataBean> returnData;


    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<ReturnDataBean> list) {
        this.returnData = list;
    }


    /**
     * One category. Its attachList reuses the item type from AttachBean rather than defining its
     * own.
     */
    public static class ReturnDataBean implements Serializable {

        private List<AttachBean.ReturnDataBean> attachList;
        /**
         * click starts at 0 unless a setter or the JSON sets it.
         */
        private int click = 0;
        private String prodAttachId;
        /**
         * productLine is a long here, while SendDataApi.selectSendAttach takes productLine as a
         * String.
         */
        private long productLine;
        private String productLineStr;
        private int fileCount;


        public List<AttachBean.ReturnDataBean> getAttachList() {
            return attachList;
        }

        public void setAttachList(List<AttachBean.ReturnDataBean> attachList) {
            this.attachList = attachList;
        }

        public String getProdAttachId() {
            return prodAttachId;
        }

        public void setProdAttachId(String prodAttachId) {
            this.prodAttachId = prodAttachId;
        }

        public int getClick() {
            return click;
        }

        public void setClick(int click) {
            this.click = click;
        }

        public long getProductLine() {
            return productLine;
        }

        public void setProductLine(long productLine) {
            this.productLine = productLine;
        }

        public int getFileCount() {
            return fileCount;
        }

        public void setFileCount(int fileCount) {
            this.fileCount = fileCount;
        }

        public String getProductLineStr() {
            return productLineStr;
        }

        public void setProductLineStr(String productLineStr) {
            this.productLineStr = productLineStr;
        }
    }
}
