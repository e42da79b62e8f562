/*
 * Describes one payment received against a contract, as Serializable String fields plus one int,
 * each behind a bare getter and setter. Codes sit beside their readable text (paymentMethod and
 * paymentMethodDesc, period and periodStr). The two members of each pair are set separately, so
 * neither is derived from the other here.
 */
package com.day.likecrm.agreement.entity;

import java.io.Serializable;

/**
 * 回款流水
 */
public class ReceivingEntity implements Serializable {
    private String id;
    private String contractId;
    /**
     * The amount is a String, so sums or comparisons need parsing wherever they are done.
     */
    private String amount; // 回款金额
    /**
     * The date is a plain String with no format checked here.
     */
    private String receivingDate;
    private String paymentMethod;
    private String paymentMethodDesc;
    /**
     * This is a primitive int, so a record whose value was never set reads 0 rather than null.
     */
    private int isInvoice; // 1: 已开票
    private String period; // 期次
    private String periodStr;
    private String empId;
    /**
     * This is the name shown with empId; this class never looks it up from the id.
     */
    private String empName;
    private String description;
    /**
     * Unlike isInvoice this is a String, so checks compare text such as "1", not numbers, and an
     * unset status reads null.
     */
    private String status; // 审批: 0 未通过, 1 已通过, 2 审批中

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getReceivingDate() {
        return receivingDate;
    }

    public void setReceivingDate(String receivingDate) {
        this.receivingDate = receivingDate;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getPaymentMethodDesc() {
        return paymentMethodDesc;
    }

    public void setPaymentMethodDesc(String paymentMethodDesc) {
        this.paymentMethodDesc = paymentMethodDesc;
    }

    public int getIsInvoice() {
        return isInvoice;
    }

    public void setIsInvoice(int isInvoice) {
        this.isInvoice = isInvoice;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getPeriodStr() {
        return periodStr;
    }

    public void setPeriodStr(String periodStr) {
        this.periodStr = periodStr;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
