/*
 * Holds one customer record as a plain data bean, with a getter and setter pair per field that
 * only reads or writes that field. Nothing is computed, validated or converted here. Identifiers
 * for level, status, staff size, source and industry are long, while counts, dates, coordinates
 * and the other identifiers are strings exactly as supplied. The class implements Serializable, so
 * each object it holds, including the participant list and its elements, must itself be
 * serializable for Java serialization of a record to succeed.
 */
package com.day.likecrm.opensea.entity;

import com.day.likecrm.common.entity.ParticipantResp;

import java.io.Serializable;
import java.util.List;

/**
 * A new instance has the six region fields set to the empty string, every long field at 0 and
 * every other field null. No constructor is declared, so only the implicit no-argument one exists.
 */
public class CustomDataEntity implements Serializable {
    private String userId;
    /**
     * Separate from provinceName: setProvince and setProvinceName write different fields, so
     * filling one leaves the other unchanged.
     */
    private String province;//省份
    /**
     * The six region fields from provinceId to areaName have no access modifier, so classes in
     * com.day.likecrm.opensea.entity can read and assign them directly without the setters. They
     * start as the empty string rather than null.
     */
    String provinceId = "";//省份Id
    String cityId = "";//城市Id
    String areaId = "";//地区Id
    String provinceName = "";//省份
    String cityName = "";//城市
    String areaName = "";//区域
    private String address;//详细地址
    /**
     * Separate from cityName above; the two are never synchronised.
     */
    private String city;//城市
    /**
     * A primitive long, so an unset industry id reads back as 0, indistinguishable from an id of
     * 0.
     */
    private long industryId;//行业类型id
    private String industryName;//行业类型
    private String createDate;//创建时间
    private String customLevelName;//客户级别
    private long customLevelId;//客户级别id
    private String empName;//负责人
    private String ownerEmpId;//负责人id
    private long staffSizeId;//公司规模id
    private String staffSizeName;//公司规模
    private String dueDate;//最后跟踪时间
    /**
     * Held as text like the other counts here (contractAmount, opportunityCount, fileNum,
     * customCount, number). Arithmetic needs parsing first, and parsing a null or non-numeric
     * value throws.
     */
    private String contactsNum;//客户联系人数量
    private String url;//详情地址
    /**
     * Holds whatever list reference setPartlist received, with no copy, so later changes to that
     * list by any holder show up in this record.
     */
    private List<ParticipantResp> partlist;//共同负责人
    private String contractAmount;//合同数量
    private String opportunityCount;//商机数量
    private String fileNum;//文件数量
    private String cellPhone;//手机
    /**
     * A single string, not a collection; if it carries several ids, splitting them is left to the
     * code that reads it.
     */
    private String followIds;//关注人Id集合
    private String attentionId;//是否关注
    private String corpId;//所属企业id
    /**
     * Latitude and longitude are strings with no range check, so values outside -90..90 or
     * -180..180 pass through unchanged.
     */
    private String latitude;//纬度
    private String longitude;//经度
    private String highseasDate;//移入公海日期
    private String isHighseas;//是否在公海
    private String createrId;//创建人
    private String customerSourceName;//客户来源
    private long customerSourceId;//客户来源Id
    /**
     * Explicitly set to 0, the same value Java gives an unset long, so an unset status and status
     * 0 look identical through getCustomStatusId.
     */
    private long customStatusId = 0;//客户状态Id
    /**
     * customId and id are independent fields; setting one leaves the other as it was.
     */
    private String customId;
    private String customStatusName;//客户状态
    /**
     * A String, unlike the long customStatusId, so moving a value between them needs
     * String.valueOf or Long.parseLong.
     */
    private String oldStatusId;//旧客户流程Id
    private String contacts;//联系人
    private String customCount;//客户数量
    private String overDate;//过期时间
    private String warnDays;//预警时间
    private String highseasName;//公海名称
    private String highseasId;//公海Id
    private String number;//相关人数量
    private String headImg;
    private String updaterId;//更新人Id
    private String id;//客户Id
    private String updateDate;//更新时间
    private String organName;//所属组织
    private String email;//邮箱
    private String description;//备注
    private String name;//客户名称
    private String expireDate;//未跟踪过期时间
    private String shortName; //客户简称

    /**
     * Returns the empty string, not null, until setProvinceId is called or the field is assigned
     * directly within the package.
     */
    public String getProvinceId() {
        return provinceId;
    }

    /**
     * Stores the argument as given, so passing null replaces the empty-string default and
     * getProvinceId then returns null.
     */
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

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getFollowIds() {
        return followIds;
    }

    public void setFollowIds(String followIds) {
        this.followIds = followIds;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getFileNum() {
        return fileNum;
    }

    public void setFileNum(String fileNum) {
        this.fileNum = fileNum;
    }

    public String getCustomerSourceName() {
        return customerSourceName;
    }

    public void setCustomerSourceName(String customerSourceName) {
        this.customerSourceName = customerSourceName;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    public String getContactsNum() {
        return contactsNum;
    }

    public void setContactsNum(String contactsNum) {
        this.contactsNum = contactsNum;
    }

    public String getContractAmount() {
        return contractAmount;
    }

    public void setContractAmount(String contractAmount) {
        this.contractAmount = contractAmount;
    }

    public String getHighseasName() {
        return highseasName;
    }

    public void setHighseasName(String highseasName) {
        this.highseasName = highseasName;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getOwnerEmpId() {
        return ownerEmpId;
    }

    public void setOwnerEmpId(String ownerEmpId) {
        this.ownerEmpId = ownerEmpId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getOverDate() {
        return overDate;
    }

    public void setOverDate(String overDate) {
        this.overDate = overDate;
    }

    public String getCustomStatusName() {
        return customStatusName;
    }

    public void setCustomStatusName(String customStatusName) {
        this.customStatusName = customStatusName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getWarnDays() {
        return warnDays;
    }

    public void setWarnDays(String warnDays) {
        this.warnDays = warnDays;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getIsHighseas() {
        return isHighseas;
    }

    public void setIsHighseas(String isHighseas) {
        this.isHighseas = isHighseas;
    }

    public String getCustomLevelName() {
        return customLevelName;
    }

    public void setCustomLevelName(String customLevelName) {
        this.customLevelName = customLevelName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * Returns the stored list itself, or null if never set; modifying it modifies this record's
     * participants.
     */
    public List<ParticipantResp> getPartlist() {
        return partlist;
    }

    /**
     * Keeps the caller's list object, so changes the caller makes to it afterwards appear here
     * too.
     */
    public void setPartlist(List<ParticipantResp> partlist) {
        this.partlist = partlist;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getUpdaterId() {
        return updaterId;
    }

    public void setUpdaterId(String updaterId) {
        this.updaterId = updaterId;
    }

    public String getOrganName() {
        return organName;
    }

    public void setOrganName(String organName) {
        this.organName = organName;
    }

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public String getStaffSizeName() {
        return staffSizeName;
    }

    public void setStaffSizeName(String staffSizeName) {
        this.staffSizeName = staffSizeName;
    }

    public String getOpportunityCount() {
        return opportunityCount;
    }

    public void setOpportunityCount(String opportunityCount) {
        this.opportunityCount = opportunityCount;
    }

    /**
     * Returns 0 when no level was set, because the field is a primitive long.
     */
    public long getCustomLevelId() {
        return customLevelId;
    }

    public void setCustomLevelId(long customLevelId) {
        this.customLevelId = customLevelId;
    }

    public String getHighseasId() {
        return highseasId;
    }

    public void setHighseasId(String highseasId) {
        this.highseasId = highseasId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public long getCustomStatusId() {
        return customStatusId;
    }

    /**
     * Any long is accepted, including 0 and negatives; nothing here checks it against known
     * statuses.
     */
    public void setCustomStatusId(long customStatusId) {
        this.customStatusId = customStatusId;
    }

    public String getCustomCount() {
        return customCount;
    }

    public void setCustomCount(String customCount) {
        this.customCount = customCount;
    }

    public String getAttentionId() {
        return attentionId;
    }

    public void setAttentionId(String attentionId) {
        this.attentionId = attentionId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public long getCustomerSourceId() {
        return customerSourceId;
    }

    /**
     * Takes a primitive long, so passing a null Long from a caller throws NullPointerException
     * during unboxing before this method runs.
     */
    public void setCustomerSourceId(long customerSourceId) {
        this.customerSourceId = customerSourceId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOldStatusId() {
        return oldStatusId;
    }

    public void setOldStatusId(String oldStatusId) {
        this.oldStatusId = oldStatusId;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getCreaterId() {
        return createrId;
    }

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }

    public long getStaffSizeId() {
        return staffSizeId;
    }

    public void setStaffSizeId(long staffSizeId) {
        this.staffSizeId = staffSizeId;
    }

    public String getHighseasDate() {
        return highseasDate;
    }

    public void setHighseasDate(String highseasDate) {
        this.highseasDate = highseasDate;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public long getIndustryId() {
        return industryId;
    }

    public void setIndustryId(long industryId) {
        this.industryId = industryId;
    }
}
