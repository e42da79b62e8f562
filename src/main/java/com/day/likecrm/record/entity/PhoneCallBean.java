/*
 * A reply for phone calls in two levels: returnData lists days, and each day's dayList lists that
 * day's calls. It has the same shape as FieldVisitBean, minus the address and punchlineState.
 */
package com.day.likecrm.record.entity;

import java.util.List;

/**
 * Phone calls of a sales log's period, grouped by day (saleslog/querySalesLogPhoneCall.do).
 */
public class PhoneCallBean extends BaseBean {

    /**
     * Nothing initialises this list, so it is null when the reply omits returnData. Check it
     * before walking the days.
     */
    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<ReturnDataBean> returnData) {
        this.returnData = returnData;
    }

    /**
     * One day group, keyed by the day text, with its calls in dayList.
     */
    public static class ReturnDataBean {
        private String day;
        /**
         * This list can be null like any unset field, so guard it as well as the outer list.
         */
        private List<DayListBean> dayList;

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public List<DayListBean> getDayList() {
            return dayList;
        }

        public void setDayList(List<DayListBean> dayList) {
            this.dayList = dayList;
        }

        /**
         * One call: the customer, its status name, the contact and the last follow-up date, all as
         * text. It is a separate type from FieldVisitBean's row, so code written for one list
         * cannot take the other.
         */
        public static class DayListBean {
            private String customName;
            private String customStatusName;
            private String contactName;
            private String lastFollowDate;

            public String getCustomName() {
                return customName;
            }

            public void setCustomName(String customName) {
                this.customName = customName;
            }

            public String getCustomStatusName() {
                return customStatusName;
            }

            public void setCustomStatusName(String customStatusName) {
                this.customStatusName = customStatusName;
            }

            public String getContactName() {
                return contactName;
            }

            public void setContactName(String contactName) {
                this.contactName = contactName;
            }

            public String getLastFollowDate() {
                return lastFollowDate;
            }

            public void setLastFollowDate(String lastFollowDate) {
                this.lastFollowDate = lastFollowDate;
            }
        }
    }
}
