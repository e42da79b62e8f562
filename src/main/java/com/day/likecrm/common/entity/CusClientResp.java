/*
 * A field-for-field holder of one customer row, with plain getters and setters and no checks.
 * Unlike SaleClient it uses names such as name and customStatusId, and it keeps every id except id
 * as a string.
 */
package com.day.likecrm.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One customer row of custom/selectCustomList.do as the server sends it.
 */
public class CusClientResp implements Serializable {

    /**
     * id is a boxed Long, so it may be null, while ownerEmpId and the other ids are strings.
     */
    private Long id;
    private String name;
    private String shortName;
    /**
     * empName sits next to ownerEmpId, but the class keeps them independent, so changing one
     * leaves the other as it was.
     */
    private String empName;
    private String ownerEmpId;
    /**
     * createDate and updateDate are kept as strings and never parsed, so their format is whatever
     * was set.
     */
    private String createDate;
    private String updateDate;
    private String number;
    private String address;
    /**
     * city is a single string beside address; nothing splits or combines them.
     */
    private String city;
    private String url;
    private String description;
    /**
     * Each status and level id has a matching name field, and nothing here keeps a pair in step.
     */
    private String customStatusId;
    private String customStatusName;
    private String customLevelId;
    private String customLevelName;
    /**
     * opportunityCount and contractAmount are strings, so any arithmetic on them needs parsing
     * first and must cope with null or empty values.
     */
    private String opportunityCount;
    private String contractAmount;
    /**
     * To use these as coordinates they must be parsed; for example, Double.parseDouble("31.2")
     * gives 31.2. A null value makes that parse throw NullPointerException, and an empty one
     * throws NumberFormatException.
     */
    private String latitude;
    private String longitude;
    /**
     * The getter returns this stored list itself, so changes made through it change the row, and
     * it is null if never set.
     */
    private List<ParticipantResp> partlist;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getOwnerEmpId() {
        return ownerEmpId;
    }

    public void setOwnerEmpId(String ownerEmpId) {
        this.ownerEmpId = ownerEmpId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCustomStatusId() {
        return customStatusId;
    }

    public void setCustomStatusId(String customStatusId) {
        this.customStatusId = customStatusId;
    }

    public String getCustomStatusName() {
        return customStatusName;
    }

    public void setCustomStatusName(String customStatusName) {
        this.customStatusName = customStatusName;
    }

    public String getCustomLevelId() {
        return customLevelId;
    }

    public void setCustomLevelId(String customLevelId) {
        this.customLevelId = customLevelId;
    }

    public String getCustomLevelName() {
        return customLevelName;
    }

    public void setCustomLevelName(String customLevelName) {
        this.customLevelName = customLevelName;
    }

    public String getOpportunityCount() {
        return opportunityCount;
    }

    public void setOpportunityCount(String opportunityCount) {
        this.opportunityCount = opportunityCount;
    }

    public String getContractAmount() {
        return contractAmount;
    }

    public void setContractAmount(String contractAmount) {
        this.contractAmount = contractAmount;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public List<ParticipantResp> getPartlist() {
        return partlist;
    }

    public void setPartlist(List<ParticipantResp> partlist) {
        this.partlist = partlist;
    }

}
