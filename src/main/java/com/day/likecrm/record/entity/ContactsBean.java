/*
 * A typed reply for the contacts list: BaseBean's envelope plus a list of ReturnDataBean rows, one
 * per contact.
 */
package com.day.likecrm.record.entity;

import java.util.List;

/**
 * Contacts added in a sales log's period (saleslog/querySalesLogContacts.do).
 */
public class ContactsBean extends BaseBean {

    /**
     * Nothing initialises this list, so it is null rather than empty when the reply omits
     * returnData. Check it before iterating.
     */
    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<ReturnDataBean> returnData) {
        this.returnData = returnData;
    }

    /**
     * Static nested, so a row can be created without an outer ContactsBean. It holds one contact's
     * name, short name, amount and update date, all as text.
     */
    public static class ReturnDataBean {
        private String name;
        private String shortName;
        /**
         * The amount is text, not a number, so parse it before any arithmetic or sorting by value.
         */
        private String amount;
        private String updateDate;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getShortName() {
            return shortName;
        }

        public void setShortName(String shortName) {
            this.shortName = shortName;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }
    }
}
