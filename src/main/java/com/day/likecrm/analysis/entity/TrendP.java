/*
 * Holds one trend line, named by id and name, with its months as a list of TrendChartEntity
 * points.
 */
package com.day.likecrm.analysis.entity;

import java.util.List;

/**
 * One line of the product trend report: all products (id "0"), a product line ("-1" for unclassified) or a product, with its months.
 */
public class TrendP {

    /** ID */
    private String id;
    /** 名称 */
    private String name;
    /** 各月 */
    private List<TrendChartEntity> plist;

    /**
     * The id is a String, so its special values such as "0" and "-1" are matched as text.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TrendChartEntity> getPlist() {
        return plist;
    }

    public void setPlist(List<TrendChartEntity> plist) {
        this.plist = plist;
    }

}
