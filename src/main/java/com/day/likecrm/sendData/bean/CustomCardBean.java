/*
 * Models the card-list reply: BaseBean's return code and message plus the list of cards. A card is
 * keyed by the pair toOrgId and toOrgType, the same pair PopupDeleteData sends to delete it, so
 * both must be kept when a card is passed around. The counts and read depth come as display
 * strings and are shown, not computed, so nothing here does arithmetic on them.
 */
package com.day.likecrm.sendData.bean;

import com.day.likecrm.record.entity.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of bpsend/selectToOrgCard.do: one page of receiver cards, a card per customer or lead that was sent files.
 */
public class CustomCardBean extends BaseBean implements Serializable {

    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<ReturnDataBean> returnData) {
        this.returnData = returnData;
    }

    /**
     * A receiver card: toOrgType 1 is a lead (toOrgAlias its company), 2 a customer; isVisible 0 when the
     * receiver was deleted; the totals of what was sent and read.
     */
    public static class ReturnDataBean implements Serializable {

        private String toOrgId;
        /**
         * Only 1 and 2 are given meaning; any other value is stored as it comes.
         */
        private int toOrgType;
        private String toOrgName;
        private String toOrgAlias;
        /**
         * An int flag rather than a boolean, so code must compare it with 0 instead of testing
         * truth.
         */
        private int isVisible;
        /**
         * These are strings, not ints, so sorting or summing them needs parsing first.
         */
        private String sendCount;
        private String readCount;
        private String readDepthStr;

        public String getToOrgId() {
            return toOrgId;
        }

        public void setToOrgId(String toOrgId) {
            this.toOrgId = toOrgId;
        }

        public int getToOrgType() {
            return toOrgType;
        }

        public void setToOrgType(int toOrgType) {
            this.toOrgType = toOrgType;
        }

        public String getToOrgName() {
            return toOrgName;
        }

        public void setToOrgName(String toOrgName) {
            this.toOrgName = toOrgName;
        }

        public String getToOrgAlias() {
            return toOrgAlias;
        }

        public void setToOrgAlias(String toOrgAlias) {
            this.toOrgAlias = toOrgAlias;
        }

        public int getIsVisible() {
            return isVisible;
        }

        public void setIsVisible(int isVisible) {
            this.isVisible = isVisible;
        }

        public String getSendCount() {
            return sendCount;
        }

        public void setSendCount(String sendCount) {
            this.sendCount = sendCount;
        }

        public String getReadCount() {
            return readCount;
        }

        public void setReadCount(String readCount) {
            this.readCount = readCount;
        }

        public String getReadDepthStr() {
            return readDepthStr;
        }

        public void setReadDepthStr(String readDepthStr) {
            this.readDepthStr = readDepthStr;
        }
    }
}
