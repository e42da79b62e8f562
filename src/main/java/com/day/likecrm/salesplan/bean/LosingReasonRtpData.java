/*
 * One losing-reason row: a numeric reason id, its display name and a count.
 */
package com.day.likecrm.salesplan.bean;

public class LosingReasonRtpData {

    //原因id
    private long losingReason;

    //原因名称
    private String losingReasonName;

    //数量
    private int qty;

    /**
     * The id and qty are primitives, so a row built without them reads 0 rather than null. Only
     * the name can be null.
     */
    public long getLosingReason() {
        return losingReason;
    }

    public void setLosingReason(long losingReason) {
        this.losingReason = losingReason;
    }

    public String getLosingReasonName() {
        return losingReasonName;
    }

    public void setLosingReasonName(String losingReasonName) {
        this.losingReasonName = losingReasonName;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }
}
