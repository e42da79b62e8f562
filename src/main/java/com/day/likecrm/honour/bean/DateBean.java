package com.day.likecrm.honour.bean;

/**
 * One cell of the honour period picker: a month (1-12), quarter (1-4) or year number, and
 * whether it is the chosen one.
 */
public class DateBean {
    private int date;
    private boolean select;

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
