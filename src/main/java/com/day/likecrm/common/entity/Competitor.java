/*
 * A bean with one private field per competitor attribute and a plain getter and setter for each.
 * Nothing is checked or derived, and setting one field never touches another.
 */
package com.day.likecrm.common.entity;

import java.io.Serializable;

/**
 * A competitor as competitor/queryCompetitor.do sends it and addCompetitor/modifyCompetitor take it.
 */
public class Competitor implements Serializable {

    /**
     * id is a String, while the other ids below are primitive longs.
     */
    private String id;
    /**
     * name may be null; no trimming or length limit is applied.
     */
    private String name;
    /**
     * A primitive long, so an owner never set reads as 0 rather than null; the same holds for
     * every long field below.
     */
    private long ownerEmpId;
    /**
     * industryId and industryName are stored separately. Changing the id does not update the name,
     * so both must be set together to stay in step.
     */
    private long industryId;
    private String industryName;
    /**
     * rivalScale pairs with rivalScaleName in the same way, and rivalCompetitiveness with
     * rivalCompetName; the names are never looked up from the ids.
     */
    private long rivalScale;
    private String rivalScaleName;
    private long rivalCompetitiveness;
    private String rivalCompetName;
    /**
     * provinceId, cityId and areaId are kept beside the text in area and address, and the class
     * never fills one from the others.
     */
    private long provinceId;
    private long cityId;
    private long areaId;
    private String area;
    private String address;
    /**
     * information through description are free-text strings passed through unchanged, and any of
     * them may be null.
     */
    private String information;
    private String url;
    private String superiority;
    private String disadvantaged;
    private String strategy;
    private String saleAnalyze;
    private String description;
    /**
     * attachNum is held as a String, so code that needs it as a number has to parse it and cope
     * with null.
     */
    private String attachNum;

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

    public long getOwnerEmpId() {
        return ownerEmpId;
    }

    public void setOwnerEmpId(long ownerEmpId) {
        this.ownerEmpId = ownerEmpId;
    }

    public long getIndustryId() {
        return industryId;
    }

    public void setIndustryId(long industryId) {
        this.industryId = industryId;
    }

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    public long getRivalScale() {
        return rivalScale;
    }

    public void setRivalScale(long rivalScale) {
        this.rivalScale = rivalScale;
    }

    public String getRivalScaleName() {
        return rivalScaleName;
    }

    public void setRivalScaleName(String rivalScaleName) {
        this.rivalScaleName = rivalScaleName;
    }

    public long getRivalCompetitiveness() {
        return rivalCompetitiveness;
    }

    public void setRivalCompetitiveness(long rivalCompetitiveness) {
        this.rivalCompetitiveness = rivalCompetitiveness;
    }

    public String getRivalCompetName() {
        return rivalCompetName;
    }

    public void setRivalCompetName(String rivalCompetName) {
        this.rivalCompetName = rivalCompetName;
    }

    public long getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(long provinceId) {
        this.provinceId = provinceId;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public long getAreaId() {
        return areaId;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSuperiority() {
        return superiority;
    }

    public void setSuperiority(String superiority) {
        this.superiority = superiority;
    }

    public String getDisadvantaged() {
        return disadvantaged;
    }

    public void setDisadvantaged(String disadvantaged) {
        this.disadvantaged = disadvantaged;
    }

    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public String getSaleAnalyze() {
        return saleAnalyze;
    }

    public void setSaleAnalyze(String saleAnalyze) {
        this.saleAnalyze = saleAnalyze;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAttachNum() {
        return attachNum;
    }

    public void setAttachNum(String attachNum) {
        this.attachNum = attachNum;
    }

}
