/*
 * Receiving summary: the total received amount and the contract amount as strings, plus a list of
 * ReceivingRateList rows.
 */
package com.day.likecrm.salesplan.bean;

import java.util.List;

public class ReceivingRateData {

    //回款
    private String receivingAmount;
    //合同
    private String contractAmount;

    private List<ReceivingRateList> rrlist;

    public String getReceivingAmount() {
        return receivingAmount;
    }

    public void setReceivingAmount(String receivingAmount) {
        this.receivingAmount = receivingAmount;
    }

    public String getContractAmount() {
        return contractAmount;
    }

    public void setContractAmount(String contractAmount) {
        this.contractAmount = contractAmount;
    }

    /**
     * The list is stored in rrlist but exposed through getReturnData and setReturnData. Bean-style
     * property access therefore sees it as returnData, while field-based access sees rrlist.
     */
    public List<ReceivingRateList> getReturnData() {
        return rrlist;
    }

    public void setReturnData(List<ReceivingRateList> rrlist) {
        this.rrlist = rrlist;
    }
}
