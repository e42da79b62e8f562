/*
 * Pairs an int month with the count of wins in it; both are plain values that stay 0 until set,
 * with no range check.
 */
package com.day.likecrm.salesplan.bean;

/**
 * One month of queryWinQty: the number of opportunities won in it.
 */
public class WinCountBean {

    //赢单数
    private int qty;
    //月份
    private int month;

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }
}
