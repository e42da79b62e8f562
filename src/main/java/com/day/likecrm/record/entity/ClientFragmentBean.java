/*
 * Extends BaseBean with a returnData list whose rows are ReturnDataBean objects, each a flat set
 * of string values for one customer entry. The outer accessors only hold and swap the list
 * reference, and the nested class only stores values. Neither converts, validates or copies
 * anything.
 */
package com.day.likecrm.record.entity;

import java.util.List;

public class ClientFragmentBean extends BaseBean {


    /**
     * Stays null until setReturnData is called, so reading it first returns null rather than an
     * empty list.
     */
    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<ReturnDataBean> returnData) {
        this.returnData = returnData;
    }

    /**
     * Static nested, so rows can be created without an outer ClientFragmentBean instance; every
     * field is a String, including the ids, the amount and the date.
     */
    public static class ReturnDataBean {
        /**
         * contractAmount : 合作金额
         * customLevelId : 客户等级Id
         * customLevelName : 等级名称
         * customName : 客户名称
         * customStatusId : 状态Id
         * customStatusName : 状态名称
         * empName : 负责人
         * updateDate : 修改时间
         */

        private String contractAmount;
        private String customLevelId;
        private String customLevelName;
        private String customName;
        private String customStatusId;
        private String customStatusName;
        private String empName;
        private String updateDate;

        /**
         * The amount is kept as text exactly as set, so any sum or comparison needs parsing by the
         * caller.
         */
        public String getContractAmount() {
            return contractAmount;
        }

        public void setContractAmount(String contractAmount) {
            this.contractAmount = contractAmount;
        }

        public String getCustomLevelId() {
            return customLevelId;
        }

        public void setCustomLevelId(String customLevelId) {
            this.customLevelId = customLevelId;
        }

        public String getCustomLevelName() {
            return customLevelName;
        }

        public void setCustomLevelName(String customLevelName) {
            this.customLevelName = customLevelName;
        }

        public String getCustomName() {
            return customName;
        }

        public void setCustomName(String customName) {
            this.customName = customName;
        }

        public String getCustomStatusId() {
            return customStatusId;
        }

        public void setCustomStatusId(String customStatusId) {
            this.customStatusId = customStatusId;
        }

        public String getCustomStatusName() {
            return customStatusName;
        }

        public void setCustomStatusName(String customStatusName) {
            this.customStatusName = customStatusName;
        }

        public String getEmpName() {
            return empName;
        }

        public void setEmpName(String empName) {
            this.empName = empName;
        }

        /**
         * The date is returned as the raw string that was set, with no parsing or format check.
         */
        public String getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }
    }
}
