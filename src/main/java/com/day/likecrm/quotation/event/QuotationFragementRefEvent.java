/*
 * Empty marker event; QuotationFragment reloads its list whenever one is posted.
 */
package com.day.likecrm.quotation.event;

/**
 * 通知报价单界面刷新数据
 */

public class QuotationFragementRefEvent {
    public QuotationFragementRefEvent(){

    }
}
