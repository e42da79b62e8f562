/*
 * Message posted on the EventBus when a period is picked, with type telling which field is filled.
 * In the shown posters the quarter adapter fills quarter with type 2, and the year adapter fills
 * the years list and the chosen year with type 3.
 */
package com.day.likecrm.honour.bean;

import java.util.List;

public class HonourPopEvent {
    private String month;
    private String quarter;
    private   List<DateBean> yaers;
    private String yaer;
    private  int type;

    /**
     *
     * @param type 1-月  2--季度   3--年
     */
    public HonourPopEvent(String month, String quarter,List<DateBean> yaers,String yaer,int type) {
        this.month = month;
        this.quarter = quarter;
        this.yaers = yaers;
        this.type = type;
        this.yaer=yaer;
    }

    public String getYaer() {
        return yaer;
    }

    public String getMonth() {
        return month;
    }

    public String getQuarter() {
        return quarter;
    }

    public List<DateBean> getYaers() {
        return yaers;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
