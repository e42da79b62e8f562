/*
 * Wraps the reply listing the customers one employee visited. The outer class adds a list of
 * nested ReturnDataBean rows, each holding a customer's name, last visit time, state, contract
 * amount and visit count.
 */
package com.day.likecrm.analysis.entity;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

/**
 * The reply of the visited customers of one employee.
 */
public class PunchlineCustomerBean extends BaseBean {

    /**
     * An unset reply reads null here, unlike an empty reply, which is an empty list.
     */
    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<ReturnDataBean> returnData) {
        this.returnData = returnData;
    }

    /**
     * One visited customer.
     */
    public static class ReturnDataBean {

        /** 客户名称 */
        private String customName;
        /** 最近拜访时间 */
        private String visitTime;
        /** 客户状态 */
        private String customerState;
        /** 合同金额 */
        private String contractAmount;
        /** 拜访次数 */
        private int visitNum;

        public String getCustomName() {
            return customName;
        }

        public void setCustomName(String customName) {
            this.customName = customName;
        }

        public String getVisitTime() {
            return visitTime;
        }

        public void setVisitTime(String visitTime) {
            this.visitTime = visitTime;
        }

        public String getCustomerState() {
            return customerState;
        }

        public void setCustomerState(String customerState) {
            this.customerState = customerState;
        }

        /**
         * The contract amount is a String, so sums or comparisons need parsing.
         */
        public String getContractAmount() {
            return contractAmount;
        }

        public void setContractAmount(String contractAmount) {
            this.contractAmount = contractAmount;
        }

        /**
         * The visit count is a primitive int, so a row without it reads 0, while the String fields
         * read null.
         */
        public int getVisitNum() {
            return visitNum;
        }

        public void setVisitNum(int visitNum) {
            this.visitNum = visitNum;
        }

    }
}
