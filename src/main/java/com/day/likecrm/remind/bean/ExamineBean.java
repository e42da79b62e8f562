/*
 * Plain data holder for one approval item: dates, names, a quote number and several monetary
 * amounts, each exposed through a getter and setter with no validation or derived values.
 */
package com.day.likecrm.remind.bean;

public class ExamineBean {
    /**
     * beginDate and endDate are kept as unparsed strings, so any date format or ordering check has
     * to happen wherever they are read.
     */
    private String beginDate;
    private String discount;
    private String endDate;
    /**
     * All amounts are double, so sums and equality checks on them are subject to binary
     * floating-point rounding.
     */
    private double totalAmount;
    private double totalAmountMoney;
    /**
     * includediscount is an int and not a boolean, and its setter accepts any value, so every
     * reader has to interpret the number.
     */
    private int includediscount;
    private double discountAmount;
    private double amount;
    /**
     * billType is a raw int; nothing in this class restricts its range.
     */
    private int billType;
    private String uuid;
    private String contractName;
    private String customName;
    private String personName;
    private String quoteNum;
    private String quotePerson;

    public String getContractName() {
        return contractName;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public int getBillType() {
        return billType;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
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

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getIncludediscount() {
        return includediscount;
    }

    public void setIncludediscount(int includediscount) {
        this.includediscount = includediscount;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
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

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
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
}
