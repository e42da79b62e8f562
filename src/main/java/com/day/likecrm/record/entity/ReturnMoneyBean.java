/*
 * One reply type serves two contract queries. returnData lists contracts, each with a title,
 * update date, employee, customer, received and total amounts, and a status name. Both amounts are
 * text, so any sum or comparison must parse them first.
 */
package com.day.likecrm.record.entity;

import java.util.List;

/**
 * Contracts of a sales log's statistics (saleslog/queryLogContractByType.do and
 * saleslog/querySalesLogContract.do): returned money and sales amounts.
 */
public class ReturnMoneyBean extends BaseBean {

    /**
     * Nothing initialises this list, so it is null when the reply omits returnData. Check it
     * before iterating.
     */
    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<ReturnDataBean> returnData) {
        this.returnData = returnData;
    }

    public static class ReturnDataBean {
        private String title;
        private String updateDate;
        private String empName;
        private String customName;
        /**
         * The amount received so far, as text; it must be parsed before it can be subtracted from
         * totalAmount.
         */
        private String receivingAmount;
        /**
         * The total amount as text; an empty or formatted string makes Double.parseDouble throw
         * NumberFormatException, so guard the parse.
         */
        private String totalAmount;
        /**
         * A display name rather than a code, so show it as is.
         */
        private String statusName;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public String getEmpName() {
            return empName;
        }

        public void setEmpName(String empName) {
            this.empName = empName;
        }

        public String getCustomName() {
            return customName;
        }

        public void setCustomName(String customName) {
            this.customName = customName;
        }

        public String getReceivingAmount() {
            return receivingAmount;
        }

        public void setReceivingAmount(String receivingAmount) {
            this.receivingAmount = receivingAmount;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        public String getStatusName() {
            return statusName;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }
    }
}
