/*
 * Wraps one reply that carries a contract's payment records and the sum received. The outer class
 * adds only returnData to what it inherits, and the nested class holds the list and the sum.
 */
package com.day.likecrm.agreement.entity;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

/**
 * 回款流水 (isNewApp reply: the list and the amount received)
 */
public class ReceivingBean extends BaseBean {
    /**
     * Reads null until the setter runs, so a reader checks it before reaching the list.
     */
    private ReturnDataBean returnData;

    public ReturnDataBean getReturnData() {
        return returnData;
    }

    public void setReturnData(ReturnDataBean returnData) {
        this.returnData = returnData;
    }

    /** The list of payments of one contract with the sum received. */
    public static class ReturnDataBean {
        private List<ReceivingEntity> list;
        /**
         * The sum is kept apart from the list, so nothing here checks that it equals the total of
         * the listed amounts.
         */
        private String receivingAmount;

        public List<ReceivingEntity> getList() {
            return list;
        }

        public void setList(List<ReceivingEntity> list) {
            this.list = list;
        }

        public String getReceivingAmount() {
            return receivingAmount;
        }

        public void setReceivingAmount(String receivingAmount) {
            this.receivingAmount = receivingAmount;
        }
    }
}
