/*
 * Holds the reply of a rule query: a returnData object with three int settings, read and written
 * through plain getters and setters.
 */
package com.day.likecrm.sign;

public class PunchlineRuleEntity {

    private Data returnData;

    public Data getReturnData() {
        return returnData;
    }

    public void setReturnData(Data returnData) {
        this.returnData = returnData;
    }

    /**
     * Data is an inner non-static class, so creating one requires an enclosing PunchlineRuleEntity
     * instance.
     */
    public class Data {

        private int mustContacts;
        private int mustContent;
        private int mustCustom;

        public int getMustContacts() {
            return mustContacts;
        }

        public void setMustContacts(int mustContacts) {
            this.mustContacts = mustContacts;
        }

        public int getMustContent() {
            return mustContent;
        }

        public void setMustContent(int mustContent) {
            this.mustContent = mustContent;
        }

        public int getMustCustom() {
            return mustCustom;
        }

        public void setMustCustom(int mustCustom) {
            this.mustCustom = mustCustom;
        }
    }
}
