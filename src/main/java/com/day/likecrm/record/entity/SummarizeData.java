/*
 * Holds a summary of created items, visits and money amounts: seven int counters that start at 0
 * and three amounts kept as text. The same ten values appear as fields of RecordInfoData, but
 * nothing here copies between the two. Each accessor only reads or writes its own field.
 */
package com.day.likecrm.record.entity;

public class SummarizeData {
    //新建客户
    private int newCustomers;
    //新建联系人
    private int newLinkman;
    //新建商机
    private int newChance;
    //新建线索
    private int newClue;
    //新建合同
    private int newContract;
    //电话拜访
    private int phoneCall;
    //现场拜访
    private int fieldVisit;
    //销售额
    private String salesAmount;
    //交易额
    private String tradingAmount;
    //回款额
    private String receivedAmount;

    public int getNewCustomers() {
        return newCustomers;
    }

    public void setNewCustomers(int newCustomers) {
        this.newCustomers = newCustomers;
    }

    public int getNewLinkman() {
        return newLinkman;
    }

    public void setNewLinkman(int newLinkman) {
        this.newLinkman = newLinkman;
    }

    public int getNewChance() {
        return newChance;
    }

    public void setNewChance(int newChance) {
        this.newChance = newChance;
    }

    public int getNewClue() {
        return newClue;
    }

    public void setNewClue(int newClue) {
        this.newClue = newClue;
    }

    public int getNewContract() {
        return newContract;
    }

    public void setNewContract(int newContract) {
        this.newContract = newContract;
    }

    /**
     * phoneCall and fieldVisit are separate counts; a combined visit total must be added by the
     * caller, e.g. 3 calls and 2 visits give 5.
     */
    public int getPhoneCall() {
        return phoneCall;
    }

    public void setPhoneCall(int phoneCall) {
        this.phoneCall = phoneCall;
    }

    public int getFieldVisit() {
        return fieldVisit;
    }

    public void setFieldVisit(int fieldVisit) {
        this.fieldVisit = fieldVisit;
    }

    /**
     * Amounts stay as the strings given, with no number check, so any sum across them needs
     * parsing first.
     */
    public String getSalesAmount() {
        return salesAmount;
    }

    public void setSalesAmount(String salesAmount) {
        this.salesAmount = salesAmount;
    }

    public String getTradingAmount() {
        return tradingAmount;
    }

    public void setTradingAmount(String tradingAmount) {
        this.tradingAmount = tradingAmount;
    }

    public String getReceivedAmount() {
        return receivedAmount;
    }

    public void setReceivedAmount(String receivedAmount) {
        this.receivedAmount = receivedAmount;
    }
}
