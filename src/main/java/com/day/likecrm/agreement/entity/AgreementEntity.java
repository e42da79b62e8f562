/*
 * Holds one contract as it moves between screens: ids beside display names for the customer,
 * opportunity, owner, signer, payment method, contract type and quote, plus amounts, dates, status
 * and attachments. Being Serializable lets a whole contract travel in an Intent or Bundle. Almost
 * every value is text, so amounts and dates keep the server's format and must be parsed before any
 * arithmetic or comparison.
 */
package com.day.likecrm.agreement.entity;

import com.day.likecrm.record.entity.AttachmentData;

import java.io.Serializable;
import java.util.List;

/**
 * 合同
 */
public class AgreementEntity implements Serializable {
    private String id;
    private String title; // 合同名称
    private String number; // 合同编号
    /**
     * customId and customName form a pair: the id for requests, the name for display. The
     * opportunity, employee, signer, payment method, contract type and quote fields below follow
     * the same pattern.
     */
    private String customId;
    private String customName;
    private String opportunityId;
    private String opportunityName;
    /**
     * Amounts are strings, so comparing totalAmount with receivingAmount, for example "1000.00"
     * against "200", needs both parsed first; nothing here checks their format.
     */
    private String totalAmount; // 合同金额
    private String receivingAmount; // 已回款
    private String contractDate; // 签约日期
    private String beginDate;
    private String endDate;
    private String empId; // 负责人
    private String empName;
    private String signEmpId; // 我方签约人
    private String signEmpName;
    /**
     * Unlike our side's signer, which has both an id and a name, the customer's signer is a single
     * text field with no id.
     */
    private String customSingEmp; // 客户签约人
    private String paymentMethod;
    private String paymentMethodName;
    private String contractType;
    private String contractTypeName;
    private String remark;
    /**
     * Kept as text like the amounts, so it too must be parsed before use in any calculation.
     */
    private String discount; // 整单折扣
    private String quoteId;
    private String quoteNum;
    /**
     * The only int among the state fields; approvalStatus beside it is compared as text.
     */
    private int status; // -1 作废, -2 ...; see statusName
    private String statusName;
    private String approvalStatus; // "1": 审批中
    /**
     * A count held as text, separate from attachmentList; nothing here keeps the two in step.
     */
    private String fileNum; // 附件数
    private String updateDate;
    /**
     * For the contract to serialize, every element here must be Serializable too, or writing the
     * entity throws NotSerializableException.
     */
    private List<AttachmentData> attachmentList;

    /**
     * Plain accessors with no checks; each setter stores its value as given, null included.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getOpportunityId() {
        return opportunityId;
    }

    public void setOpportunityId(String opportunityId) {
        this.opportunityId = opportunityId;
    }

    public String getOpportunityName() {
        return opportunityName;
    }

    public void setOpportunityName(String opportunityName) {
        this.opportunityName = opportunityName;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getReceivingAmount() {
        return receivingAmount;
    }

    public void setReceivingAmount(String receivingAmount) {
        this.receivingAmount = receivingAmount;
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

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getSignEmpId() {
        return signEmpId;
    }

    public void setSignEmpId(String signEmpId) {
        this.signEmpId = signEmpId;
    }

    public String getSignEmpName() {
        return signEmpName;
    }

    public void setSignEmpName(String signEmpName) {
        this.signEmpName = signEmpName;
    }

    public String getCustomSingEmp() {
        return customSingEmp;
    }

    public void setCustomSingEmp(String customSingEmp) {
        this.customSingEmp = customSingEmp;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getPaymentMethodName() {
        return paymentMethodName;
    }

    public void setPaymentMethodName(String paymentMethodName) {
        this.paymentMethodName = paymentMethodName;
    }

    public String getContractType() {
        return contractType;
    }

    public void setContractType(String contractType) {
        this.contractType = contractType;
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

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getQuoteId() {
        return quoteId;
    }

    public void setQuoteId(String quoteId) {
        this.quoteId = quoteId;
    }

    public String getQuoteNum() {
        return quoteNum;
    }

    public void setQuoteNum(String quoteNum) {
        this.quoteNum = quoteNum;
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

    public String getApprovalStatus() {
        return approvalStatus;
    }

    public void setApprovalStatus(String approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public String getFileNum() {
        return fileNum;
    }

    public void setFileNum(String fileNum) {
        this.fileNum = fileNum;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public List<AttachmentData> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<AttachmentData> attachmentList) {
        this.attachmentList = attachmentList;
    }
}
