package com.day.likecrm.examine.bean;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

/**
 * 审批列表 (approval/selectApproval*List.do): one row per contract, payment or quotation approval.
 */
public class ExamineBean extends BaseBean {

    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<ReturnDataBean> returnData) {
        this.returnData = returnData;
    }

    public static class ReturnDataBean {
        private String uuid; // 审批id
        private int billType; // 1 合同, 2 回款, 3 报价单
        private String createDate;
        private String customName;
        private String contractName;
        private String endDate;
        private double totalAmount;
        private double amount; // 本次回款
        private double totalAmountMoney; // 累计回款
        private double discount; // 0: 无折扣
        private double discountAmount;
        private String quoteNum;
        private String quotePerson;
        private int status; // 0 未通过, 1 通过, 2 审批中
        private String statusName;
        private String personName; // 发起人 / 当前审批人

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public int getBillType() {
            return billType;
        }

        public void setBillType(int billType) {
            this.billType = billType;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getCustomName() {
            return customName;
        }

        public void setCustomName(String customName) {
            this.customName = customName;
        }

        public String getContractName() {
            return contractName;
        }

        public void setContractName(String contractName) {
            this.contractName = contractName;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public double getTotalAmountMoney() {
            return totalAmountMoney;
        }

        public void setTotalAmountMoney(double totalAmountMoney) {
            this.totalAmountMoney = totalAmountMoney;
        }

        public double getDiscount() {
            return discount;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public double getDiscountAmount() {
            return discountAmount;
        }

        public void setDiscountAmount(double discountAmount) {
            this.discountAmount = discountAmount;
        }

        public String getQuoteNum() {
            return quoteNum;
        }

        public void setQuoteNum(String quoteNum) {
            this.quoteNum = quoteNum;
        }

        public String getQuotePerson() {
            return quotePerson;
        }

        public void setQuotePerson(String quotePerson) {
            this.quotePerson = quotePerson;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStatusName() {
            return statusName;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public String getPersonName() {
            return personName;
        }

        public void setPersonName(String personName) {
            this.personName = personName;
        }
    }
}
