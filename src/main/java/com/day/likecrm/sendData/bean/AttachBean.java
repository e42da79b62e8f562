/*
 * Models the online-library reply: it inherits the return code and message from BaseBean and adds
 * the file list and a base path. AccessoryUtils.dataToAccesspry turns an entry into an attachment,
 * using prodAttachId as its id and path as its fileUrl, without joining basePath.
 */
package com.day.likecrm.sendData.bean;

import com.day.likecrm.record.entity.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of bpsend/selectOnlineAttach.do: the files of one product line; their paths are relative to basePath.
 */
public class AttachBean extends BaseBean implements Serializable {

    private List<ReturnDataBean> returnData;
    private String basePath;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<ReturnDataBean> returnData) {
        this.returnData = returnData;
    }

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    /**
     * One file of the product library. check is the screen's own selection mark, not sent by the server.
     */
    public static class ReturnDataBean implements Serializable {

        private String id;
        /**
         * prodAttachId, not id, is what dataToAccesspry uses as the attachment id.
         */
        private String prodAttachId;
        private String fileName;
        private String path;
        /**
         * updateDate is kept as the server's text; nothing here parses it.
         */
        private String updateDate;
        /**
         * Defaults to false for every parsed entry, so nothing starts selected.
         */
        private boolean check;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getProdAttachId() {
            return prodAttachId;
        }

        public void setProdAttachId(String prodAttachId) {
            this.prodAttachId = prodAttachId;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
