/*
 * A mutable holder of forty customer fields with plain getters and setters. Apart from the Long
 * overload of setOwnerEmpId it does no conversion or checking, and no setter touches any field but
 * its own. Because it is Serializable, every value it holds must serialize too. ParticipantResp
 * does, but partlist must also be a serializable List implementation such as ArrayList, or writing
 * the object fails.
 */
package com.day.likecrm.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A customer as the customer lists and custom detail replies carry it and the screens hand it on in Intents ("sale").
 */
public class SaleClient implements Serializable {

    /**
     * clientId is boxed and may be null; userId is a primitive long, so an unset value reads as 0.
     */
    private Long clientId;
    private long userId;
    private String clientName;
    private String shortName;
    private String empName;
    /**
     * ownerEmpId is stored as a String whichever overload set it, and empName beside it is never
     * derived from it.
     */
    private String ownerEmpId;
    /**
     * clientTime and updateDate are strings kept as set and never parsed.
     */
    private String clientTime;
    private String updateDate;
    /**
     * number is the only field with a starting value. It begins as the empty string, not null, but
     * setNumber(null) still makes it null.
     */
    private String number = "";
    private String cellPhone;
    private String email;
    private String clientAddress;
    private String clientUrl;
    private String clientMark;
    /**
     * stateId is a boxed Integer, and stateIdStr is a separate String. Setting one leaves the
     * other unchanged, so stateId, stateIdStr and statename must all be set to keep them agreeing.
     */
    private Integer stateId;
    private String stateIdStr;
    private String statename;
    /**
     * leaveIdStr and leavename pair in the same way, with no numeric counterpart.
     */
    private String leaveIdStr;
    private String leavename;
    /**
     * customerSourceId, industryId and staffSizeId each have an IdStr companion. All are strings,
     * and none is filled from its partner.
     */
    private String customerSourceId;
    private String customerSourceIdStr;
    private String industryId;
    private String industryIdStr;
    private String staffSizeId;
    private String staffSizeIdStr;
    /**
     * The province, city and area ids sit beside their names and beside the separate city field,
     * and the class never looks one up from another.
     */
    private String provinceId;
    private String provinceName;
    private String cityId;
    private String cityName;
    private String areaId;
    private String areaName;
    private String city;
    /**
     * latitude and longitude are strings. To use them as coordinates they must be parsed, and
     * Double.parseDouble throws on null or empty text.
     */
    private String latitude;
    private String longitude;
    /**
     * opportunityCount, contractAmount and fileNum are strings too, so any arithmetic needs
     * parsing and must handle null.
     */
    private String opportunityCount;
    private String contractAmount;
    private String fileNum;
    /**
     * followIds is one string, not a list, and any splitting into separate ids is left to the
     * caller.
     */
    private String followIds;
    /**
     * sortletter is stored as given; nothing here derives it from clientName.
     */
    private String sortletter;
    /**
     * The getter returns this stored list itself, so edits made through it change the customer,
     * and it is null until set.
     */
    private List<ParticipantResp> partlist;

    /**
     * This overload turns a Long owner id into its decimal text, so 1024L becomes "1024", and
     * keeps null as null instead of writing "null". Both overloads take reference types, so a bare
     * setOwnerEmpId(null) does not compile; cast the null to Long or String to choose one.
     */
    public void setOwnerEmpId(Long ownerEmpId) {
        this.ownerEmpId = ownerEmpId == null ? null : String.valueOf(ownerEmpId);
    }

    public Long getClientId() {
        return clientId;
    }

    public void setClientId(Long clientId) {
        this.clientId = clientId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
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

    public String getClientTime() {
        return clientTime;
    }

    public void setClientTime(String clientTime) {
        this.clientTime = clientTime;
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

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getClientAddress() {
        return clientAddress;
    }

    public void setClientAddress(String clientAddress) {
        this.clientAddress = clientAddress;
    }

    public String getClientUrl() {
        return clientUrl;
    }

    public void setClientUrl(String clientUrl) {
        this.clientUrl = clientUrl;
    }

    public String getClientMark() {
        return clientMark;
    }

    public void setClientMark(String clientMark) {
        this.clientMark = clientMark;
    }

    public Integer getStateId() {
        return stateId;
    }

    public void setStateId(Integer stateId) {
        this.stateId = stateId;
    }

    public String getStateIdStr() {
        return stateIdStr;
    }

    public void setStateIdStr(String stateIdStr) {
        this.stateIdStr = stateIdStr;
    }

    public String getStatename() {
        return statename;
    }

    public void setStatename(String statename) {
        this.statename = statename;
    }

    public String getLeaveIdStr() {
        return leaveIdStr;
    }

    public void setLeaveIdStr(String leaveIdStr) {
        this.leaveIdStr = leaveIdStr;
    }

    public String getLeavename() {
        return leavename;
    }

    public void setLeavename(String leavename) {
        this.leavename = leavename;
    }

    public String getCustomerSourceId() {
        return customerSourceId;
    }

    public void setCustomerSourceId(String customerSourceId) {
        this.customerSourceId = customerSourceId;
    }

    public String getCustomerSourceIdStr() {
        return customerSourceIdStr;
    }

    public void setCustomerSourceIdStr(String customerSourceIdStr) {
        this.customerSourceIdStr = customerSourceIdStr;
    }

    public String getIndustryId() {
        return industryId;
    }

    public void setIndustryId(String industryId) {
        this.industryId = industryId;
    }

    public String getIndustryIdStr() {
        return industryIdStr;
    }

    public void setIndustryIdStr(String industryIdStr) {
        this.industryIdStr = industryIdStr;
    }

    public String getStaffSizeId() {
        return staffSizeId;
    }

    public void setStaffSizeId(String staffSizeId) {
        this.staffSizeId = staffSizeId;
    }

    public String getStaffSizeIdStr() {
        return staffSizeIdStr;
    }

    public void setStaffSizeIdStr(String staffSizeIdStr) {
        this.staffSizeIdStr = staffSizeIdStr;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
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

    public String getFileNum() {
        return fileNum;
    }

    public void setFileNum(String fileNum) {
        this.fileNum = fileNum;
    }

    public String getFollowIds() {
        return followIds;
    }

    public void setFollowIds(String followIds) {
        this.followIds = followIds;
    }

    public String getSortletter() {
        return sortletter;
    }

    public void setSortletter(String sortletter) {
        this.sortletter = sortletter;
    }

    public List<ParticipantResp> getPartlist() {
        return partlist;
    }

    public void setPartlist(List<ParticipantResp> partlist) {
        this.partlist = partlist;
    }

}
