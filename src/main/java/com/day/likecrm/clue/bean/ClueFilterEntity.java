/*
 * Holds clue filter criteria as plain strings: state, source, next-contact time, effective-date
 * interval, modify and create times, creator, pool id, and province, city and area ids. Every
 * value is stored exactly as the setter received it, with no parsing or checks, and reads back as
 * null until set. It implements Serializable so a whole criteria set can be serialized in one
 * piece.
 */
package com.day.likecrm.clue.bean;

import java.io.Serializable;

public class ClueFilterEntity implements Serializable {
    //线索状态
    private String clueState;
    //线索来源
    private String clueSource;
    //下次联系时间
    private String clueFollow;
    //线索预计生效日区间
    private String clueEndDate;
    //线索修改时间
    private String clueModifyDate;
    //线索创建时间
    private String clueCreateDate;
    //线索创建人
    private String clueCreator;
    //线索池
    private String cluePoolId;
    /**
     * 省份
     */
    private String provinceId;

    public String getClueState() {
        return clueState;
    }

    public void setClueState(String clueState) {
        this.clueState = clueState;
    }

    public String getClueSource() {
        return clueSource;
    }

    public void setClueSource(String clueSource) {
        this.clueSource = clueSource;
    }

    public String getClueFollow() {
        return clueFollow;
    }

    public void setClueFollow(String clueFollow) {
        this.clueFollow = clueFollow;
    }

    /**
     * The interval is kept as one free string; this class never splits or validates it, so its
     * format is whatever the caller put in.
     */
    public String getClueEndDate() {
        return clueEndDate;
    }

    public void setClueEndDate(String clueEndDate) {
        this.clueEndDate = clueEndDate;
    }

    public String getClueModifyDate() {
        return clueModifyDate;
    }

    public void setClueModifyDate(String clueModifyDate) {
        this.clueModifyDate = clueModifyDate;
    }

    public String getClueCreateDate() {
        return clueCreateDate;
    }

    public void setClueCreateDate(String clueCreateDate) {
        this.clueCreateDate = clueCreateDate;
    }

    public String getClueCreator() {
        return clueCreator;
    }

    public void setClueCreator(String clueCreator) {
        this.clueCreator = clueCreator;
    }

    public String getCluePoolId() {
        return cluePoolId;
    }

    public void setCluePoolId(String cluePoolId) {
        this.cluePoolId = cluePoolId;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    /**
     * cityId and areaId are declared at the end of the class; field order does not matter in Java,
     * so these accessors behave like the ones above.
     */
    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    /**
     * 城市
     */
    private String cityId;
    /**
     * 区县
     */
    private String areaId;
}
