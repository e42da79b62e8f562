/*
 * Holds one slice of a product proportion chart: its name, total and share, all as Strings.
 */
package com.day.likecrm.analysis.entity;

/**
 * One slice of a product proportion chart: a product (or product line) and its total and share.
 */
public class ProportionPpr {

    /** 名称 */
    private String name;
    /** 合计 */
    private String totalNum;
    /** 占比（百分数） */
    private String percent;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    /**
     * The share is kept as text, so a chart that needs a float value has to parse it first.
     */
    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

}
