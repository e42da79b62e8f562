/*
 * Holds the criteria a customer filter can carry: deal status, customer process status, creation
 * date, responsible employee, industry, staff size, last follow-up date, expiration time, record
 * id, creator and customer source. Each criterion has plain accessors. Every field is a String,
 * including ids that CustomDataEntity keeps as long, so comparing the two needs a conversion. An
 * unset criterion here is null rather than 0.
 */
package com.day.likecrm.opensea.entity;

import java.io.Serializable;

public class OpenseaFilterEntity implements Serializable {


    //成交状态id
    private String makeStatusId;


    //成交状态
    private String makeStatusName;


    //客户流程id
    private String customStatusId;


    //客户流程
    private String customStatusName;


    //创建时间
    private String createDate;


    //负责人id
    private String empId;

    //行业
    private String industryId;

    /**
     * Paired with industryId; the two are set separately and nothing checks that they match. The
     * same applies to staffSizeName and customerSourceName.
     */
    private String industryName;



    //客户规模
    private String staffSizeId;


    private String staffSizeName;


    //最后跟进时间
    private String FinalFollowDate;


    //到期时间
    private String ExpirationTime;

    //id
    private String id;
    private String createrId;//创建人Id

    //客户来源
    private String customerSourceId;
    private String customerSourceName;

    public String getMakeStatusId() {
        return makeStatusId;
    }

    public void setMakeStatusId(String makeStatusId) {
        this.makeStatusId = makeStatusId;
    }

    public String getMakeStatusName() {
        return makeStatusName;
    }

    public void setMakeStatusName(String makeStatusName) {
        this.makeStatusName = makeStatusName;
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

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * Backed by the capitalised field FinalFollowDate. JavaBeans introspection names this property
     * finalFollowDate, so binding by property and binding by field see different names.
     */
    public String getFinalFollowDate() {
        return FinalFollowDate;
    }

    /**
     * The parameter differs from the field only in letter case, so the bare assignment reaches the
     * field without needing this.
     */
    public void setFinalFollowDate(String finalFollowDate) {
        FinalFollowDate = finalFollowDate;
    }

    /**
     * Same naming split as the follow-up date: the field is ExpirationTime, while the bean
     * property derived from this getter is expirationTime.
     */
    public String getExpirationTime() {
        return ExpirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        ExpirationTime = expirationTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getCreaterId() {
        return createrId;
    }

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }
}
