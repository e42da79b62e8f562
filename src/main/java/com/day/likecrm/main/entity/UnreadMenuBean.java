/*
 * BaseBean response whose returnData is one nested object of eight String fields. Six are
 * upper-case names such as CUSTOM and SALELEADS, whose accessors keep that case, for example
 * getSALELEADS. The others are hasHighsea and hasPool, plus isQuote. Every value is text, so
 * readers compare strings, and any field never set stays null.
 */
package com.day.likecrm.main.entity;

import com.day.likecrm.record.entity.BaseBean;

public class UnreadMenuBean extends BaseBean {

    private ReturnDataBean returnData;

    public ReturnDataBean getReturnData() {
        return returnData;
    }

    public void setReturnData(ReturnDataBean returnData) {
        this.returnData = returnData;
    }

    /**
     * Static, so ReturnDataBean instances exist without an enclosing UnreadMenuBean.
     */
    public static class ReturnDataBean {
        private String hasHighsea;
        /**
         * The upper-case field names are kept exactly as declared. Code that maps values by field
         * name must use this same casing.
         */
        private String CUSTOM;
        private String isQuote;
        private String SALELEADS;
        private String CONTACTS;
        private String OPPORTUNITY;
        private String hasPool;
        private String CONTRACT;

        public String getHasHighsea() {
            return hasHighsea;
        }

        public void setHasHighsea(String hasHighsea) {
            this.hasHighsea = hasHighsea;
        }

        public String getHasPool() {
            return hasPool;
        }

        public void setHasPool(String hasPool) {
            this.hasPool = hasPool;
        }

        public String getSALELEADS() {
            return SALELEADS;
        }

        public void setSALELEADS(String SALELEADS) {
            this.SALELEADS = SALELEADS;
        }

        public String getCONTRACT() {
            return CONTRACT;
        }

        public void setCONTRACT(String CONTRACT) {
            this.CONTRACT = CONTRACT;
        }

        public String getCUSTOM() {
            return CUSTOM;
        }

        public void setCUSTOM(String CUSTOM) {
            this.CUSTOM = CUSTOM;
        }

        public String getCONTACTS() {
            return CONTACTS;
        }

        public void setCONTACTS(String CONTACTS) {
            this.CONTACTS = CONTACTS;
        }

        public String getOPPORTUNITY() {
            return OPPORTUNITY;
        }

        public void setOPPORTUNITY(String OPPORTUNITY) {
            this.OPPORTUNITY = OPPORTUNITY;
        }

        public String getIsQuote() {
            return isQuote;
        }

        public void setIsQuote(String isQuote) {
            this.isQuote = isQuote;
        }
    }
}
