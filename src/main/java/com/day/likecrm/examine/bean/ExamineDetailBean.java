package com.day.likecrm.examine.bean;

import com.day.likecrm.quotation.entity.QuotationDetailEntity;
import com.day.likecrm.record.entity.AttachmentData;
import com.day.likecrm.record.entity.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 审批详情 (approval/getApprovalInfo.do): the approval's state, its flow and the bill it is about.
 */
public class ExamineDetailBean extends BaseBean {

    public ReturnDataBean returnData;

    public ReturnDataBean getReturnData() {
        return returnData;
    }

    public static class ReturnDataBean implements Serializable {
        private int status; // 0 未通过, 1 通过, 2 审批中
        private String isApproval; // "1": the user may approve now
        private List<ApprovalRecListBean> approvalRecList;
        private ContractDateBean contractDate; // billType 1
        private ReceivingDateBean receivingDate; // billType 2
        private QuotationDetailEntity quoteDate; // billType 3

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getIsApproval() {
            return isApproval;
        }

        public void setIsApproval(String isApproval) {
            this.isApproval = isApproval;
        }

        public List<ApprovalRecListBean> getApprovalRecList() {
            return approvalRecList;
        }

        public void setApprovalRecList(List<ApprovalRecListBean> approvalRecList) {
            this.approvalRecList = approvalRecList;
        }

        public ContractDateBean getContractDate() {
            return contractDate;
        }

        public void setContractDate(ContractDateBean contractDate) {
            this.contractDate = contractDate;
        }

        public ReceivingDateBean getReceivingDate() {
            return receivingDate;
        }

        public void setReceivingDate(ReceivingDateBean receivingDate) {
            this.receivingDate = receivingDate;
        }

        public QuotationDetailEntity getQuoteDate() {
            return quoteDate;
        }

        public void setQuoteDate(QuotationDetailEntity quoteDate) {
            this.quoteDate = quoteDate;
        }

        /** One step of the approval flow. */
        public static class ApprovalRecListBean implements Serializable {
            private String uuid; // "100" marks the pending step
            private String timeStr;
            private String personName;
            private String statusName;
            private String content; // 意见

            public String getUuid() {
                return uuid;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            public String getTimeStr() {
                return timeStr;
            }

            public void setTimeStr(String timeStr) {
                this.timeStr = timeStr;
            }

            public String getPersonName() {
                return personName;
            }

            public void setPersonName(String personName) {
                this.personName = personName;
            }

            public String getStatusName() {
                return statusName;
            }

            public void setStatusName(String statusName) {
                this.statusName = statusName;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }

        /** The contract under approval. */
        public static class ContractDateBean implements Serializable {
            private String title;
            private String opportunityName;
            private String customName;
            private double totalAmount;
            private double discount;
            private String contractDate;
            private String beginDate;
            private String endDate;
            private String signEmpName;
            private String empName;
            private String customSingemp; // 客户签约人
            private String number;
            private String paymentMethodName;
            private String contractTypeName;
            private String remark;
            private List<AttachmentData> attachmentList;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getOpportunityName() {
                return opportunityName;
            }

            public void setOpportunityName(String opportunityName) {
                this.opportunityName = opportunityName;
            }

            public String getCustomName() {
                return customName;
            }

            public void setCustomName(String customName) {
                this.customName = customName;
            }

            public double getTotalAmount() {
                return totalAmount;
            }

            public void setTotalAmount(double totalAmount) {
                this.totalAmount = totalAmount;
            }

            public double getDiscount() {
                return discount;
            }

            public void setDiscount(double discount) {
                this.discount = discount;
            }

            public String getContractDate() {
                return contractDate;
            }

            public void setContractDate(String contractDate) {
                this.contractDate = contractDate;
            }

            public String getBeginDate() {
                return beginDate;
            }

            public void setBeginDate(String beginDate) {
                this.beginDate = beginDate;
            }

            public String getEndDate() {
                return endDate;
            }

            public void setEndDate(String endDate) {
                this.endDate = endDate;
            }

            public String getSignEmpName() {
                return signEmpName;
            }

            public void setSignEmpName(String signEmpName) {
                this.signEmpName = signEmpName;
            }

            public String getEmpName() {
                return empName;
            }

            public void setEmpName(String empName) {
                this.empName = empName;
            }

            public String getCustomSingemp() {
                return customSingemp;
            }

            public void setCustomSingemp(String customSingemp) {
                this.customSingemp = customSingemp;
            }

            public String getNumber() {
                return number;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public String getPaymentMethodName() {
                return paymentMethodName;
            }

            public void setPaymentMethodName(String paymentMethodName) {
                this.paymentMethodName = paymentMethodName;
            }

            public String getContractTypeName() {
                return contractTypeName;
            }

            public void setContractTypeName(String contractTypeName) {
                this.contractTypeName = contractTypeName;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public List<AttachmentData> getAttachmentList() {
                return attachmentList;
            }

            public void setAttachmentList(List<AttachmentData> attachmentList) {
                this.attachmentList = attachmentList;
            }
        }

        /** The payment under approval. */
        public static class ReceivingDateBean implements Serializable {
            private String receivingDate;
            private String period;
            private int isInvoice;
            private double amount;
            private String paymentMethodDesc;
            private String empName;
            private String description;
            private String title; // 合同名称
            private String customName;
            private double totalAmount; // 合同金额

            public String getReceivingDate() {
                return receivingDate;
            }

            public void setReceivingDate(String receivingDate) {
                this.receivingDate = receivingDate;
            }

            public String getPeriod() {
                return period;
            }

            public void setPeriod(String period) {
                this.period = period;
            }

            public int getIsInvoice() {
                return isInvoice;
            }

            public void setIsInvoice(int isInvoice) {
                this.isInvoice = isInvoice;
            }

            public double getAmount() {
                return amount;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }

            public String getPaymentMethodDesc() {
                return paymentMethodDesc;
            }

            public void setPaymentMethodDesc(String paymentMethodDesc) {
                this.paymentMethodDesc = paymentMethodDesc;
            }

            public String getEmpName() {
                return empName;
            }

            public void setEmpName(String empName) {
                this.empName = empName;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getCustomName() {
                return customName;
            }

            public void setCustomName(String customName) {
                this.customName = customName;
            }

            public double getTotalAmount() {
                return totalAmount;
            }

            public void setTotalAmount(double totalAmount) {
                this.totalAmount = totalAmount;
            }
        }
    }
}
