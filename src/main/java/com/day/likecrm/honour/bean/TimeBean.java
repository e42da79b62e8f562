package com.day.likecrm.honour.bean;

/**
 * A "year-value" key such as "2017-3" split into numbers; month holds the month or the quarter.
 */
public class TimeBean {
    private int year;
    private int month;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }
}
