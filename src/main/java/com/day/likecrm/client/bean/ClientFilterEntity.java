/*
 * Holds the chosen customer-list filter as String ids. Several ids are paired with a display name,
 * and there are also region, date and people ids. ClientApi.cusList reads only the id, date and
 * people fields, sends each one only when non-empty, and maps some to different keys. Being
 * Serializable, the whole filter can travel as one Java-serialized value, for example as an
 * Android Bundle extra.
 */
package com.day.likecrm.client.bean;

import java.io.Serializable;

public class ClientFilterEntity implements Serializable {
    /**
     * When a filter is passed to cusList, this value replaces that method's own customStatusId
     * argument.
     */
    private String customStatusId;
    /**
     * cusList reads none of the *Name fields, so they have no effect on the request parameters.
     */
    private String customStatusName;
    /**
     * customLevelId, customerSourceId, industryId and staffSizeId are sent under their own field
     * names when non-empty.
     */
    private String customLevelId;
    private String customLevelName;
    private String customerSourceId;
    private String customerSourceName;
    private String industryId;
    private String industryName;
    private String staffSizeId;
    private String staffSizeName;

    /**
     * provinceId and cityId are sent as "provinceIds" and "cityIds". cusList does not read areaId,
     * so setting it does not change the list request.
     */
    private String provinceId;
    private String cityId;
    private String areaId;

    /**
     * Both dates are passed through as text under the same keys, with no format check in this
     * class.
     */
    private String createDate;
    private String updateDate;

    /**
     * Sent by cusList under the key "createrIds".
     */
    private String createrId;

    /**
     * Sent by cusList under the key "ownerEmpIds".
     */
    private String ownerEmpId;

    /**
     * participantIds and empIds keep their field names as request keys, and each is sent only when
     * non-empty.
     */
    private String participantIds;

    private String empIds;

    public String getEmpIds() {
        return empIds;
    }

    public void setEmpIds(String empIds) {
        this.empIds = empIds;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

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

    public String getCustomerSourceId() {
        return customerSourceId;
    }

    public void setCustomerSourceId(String customerSourceId) {
        this.customerSourceId = customerSourceId;
    }

    public String getCustomerSourceName() {
        return customerSourceName;
    }

    public void setCustomerSourceName(String customerSourceName) {
        this.customerSourceName = customerSourceName;
    }

    public String getIndustryId() {
        return industryId;
    }

    public void setIndustryId(String industryId) {
        this.industryId = industryId;
    }

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    public String getStaffSizeId() {
        return staffSizeId;
    }

    public void setStaffSizeId(String staffSizeId) {
        this.staffSizeId = staffSizeId;
    }

    public String getStaffSizeName() {
        return staffSizeName;
    }

    public void setStaffSizeName(String staffSizeName) {
        this.staffSizeName = staffSizeName;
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

    public String getCreaterId() {
        return createrId;
    }

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }

    public String getOwnerEmpId() {
        return ownerEmpId;
    }

    public void setOwnerEmpId(String ownerEmpId) {
        this.ownerEmpId = ownerEmpId;
    }

    public String getParticipantIds() {
        return participantIds;
    }

    public void setParticipantIds(String participantIds) {
        this.participantIds = participantIds;
    }

    @Override
    public String toString() {
        // Each value is printed in single quotes, and null fields print as null. The order starts
        // with customLevelName rather than following the declarations, and empIds is not part of
        // the output.
        return "ClientFilterEntity{" +
                "customLevelName='" + customLevelName + '\'' +
                ", customStatusId='" + customStatusId + '\'' +
                ", customStatusName='" + customStatusName + '\'' +
                ", customLevelId='" + customLevelId + '\'' +
                ", customerSourceId='" + customerSourceId + '\'' +
                ", customerSourceName='" + customerSourceName + '\'' +
                ", industryId='" + industryId + '\'' +
                ", industryName='" + industryName + '\'' +
                ", staffSizeId='" + staffSizeId + '\'' +
                ", staffSizeName='" + staffSizeName + '\'' +
                ", provinceId='" + provinceId + '\'' +
                ", cityId='" + cityId + '\'' +
                ", areaId='" + areaId + '\'' +
                ", createDate='" + createDate + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", createrId='" + createrId + '\'' +
                ", ownerEmpId='" + ownerEmpId + '\'' +
                ", participantIds='" + participantIds + '\'' +
                '}';
    }
}
