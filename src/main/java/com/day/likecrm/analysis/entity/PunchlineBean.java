/*
 * Wraps the reply listing one employee's sign-ins. The outer class adds a list of nested
 * ReturnDataBean rows to what it inherits, and each row holds one sign-in's time, customer,
 * contact, address and state as Strings.
 */
package com.day.likecrm.analysis.entity;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

/**
 * The reply of the sign-in list of one employee.
 */
public class PunchlineBean extends BaseBean {

    /**
     * The list is null until set, so a reader must check it before iterating.
     */
    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<ReturnDataBean> returnData) {
        this.returnData = returnData;
    }

    /**
     * One sign-in.
     */
    public static class ReturnDataBean {

        /** 签到时间 */
        private String punchlineDate;
        /** 客户名称 */
        private String customName;
        /** 联系人名称 */
        private String contactsName;
        /** 地址 */
        private String address;
        /** 1为异常，0为正常 */
        private String punchlineState;

        /**
         * The time is a String with no format checked here.
         */
        public String getPunchlineDate() {
            return punchlineDate;
        }

        public void setPunchlineDate(String punchlineDate) {
            this.punchlineDate = punchlineDate;
        }

        public String getCustomName() {
            return customName;
        }

        public void setCustomName(String customName) {
            this.customName = customName;
        }

        public String getContactsName() {
            return contactsName;
        }

        public void setContactsName(String contactsName) {
            this.contactsName = contactsName;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * The state is a String, so the 1 and 0 of its comment must be compared as text, for
         * example "1".equals(state), which also copes with null.
         */
        public String getPunchlineState() {
            return punchlineState;
        }

        public void setPunchlineState(String punchlineState) {
            this.punchlineState = punchlineState;
        }

    }
}
