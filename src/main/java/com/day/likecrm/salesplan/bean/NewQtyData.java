/*
 * Per-month counts of new contacts and new customers, with all three fields held as primitive
 * ints. A field that is never set reads as 0. A month value of 0 therefore cannot be told apart
 * from a row whose month was never filled.
 */
package com.day.likecrm.salesplan.bean;

public class NewQtyData {

    /*
    contactsQty：联系人新增数量
    customQty：客户新增数量
    month：月份
     */
    private  int contactsQty;
    private int customQty;
    private int month;

    public int getContactsQty() {
        return contactsQty;
    }

    public void setContactsQty(int contactsQty) {
        this.contactsQty = contactsQty;
    }

    public int getCustomQty() {
        return customQty;
    }

    public void setCustomQty(int customQty) {
        this.customQty = customQty;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }
}
