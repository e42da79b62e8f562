/*
 * A serializable bean with getters and setters only and no logic, so a whole record can go into an
 * Intent or Bundle as a Serializable. Most choices come in pairs of an id and a display name:
 * customId and customName, saleStage and saleStageName, opportunitySource and sourceName,
 * opportunityType and typeName, empId and empName, and losingReason and losingReasonName. Setting
 * one half never updates the other, so a change must set both. Apart from equityedge, an int, and
 * partlist, a list, every value is text, amounts, counts and dates included.
 */
package com.day.likecrm.opportunity.entity;

import com.day.likecrm.common.entity.ParticipantResp;

import java.io.Serializable;
import java.util.List;

/**
 * One sales opportunity (机会) as opportunity/selectById.do and the list calls carry it: its customer,
 * sale stage (with the stage's win rate equityedge, in percent), amount, dates, source and type,
 * the owner (empId) and followers (followIds, comma-separated), the losing reason when the stage is
 * 输单, the number of attachments and the co-owners (partlist).
 */
public class OpportunityEntity implements Serializable {

    private String id;
    private String name;
    private String customId;
    private String customName;
    /**
     * The stage id; saleStageName below is the text shown for it, and the two are set separately.
     */
    private String saleStage;
    private String saleStageName;
    /**
     * An int, unlike the other numbers here, so an unset value reads as 0 rather than null; a
     * value of 30 means a 30 percent win rate.
     */
    private int equityedge;
    /**
     * Kept as text; parse it before any arithmetic, and allow for null when it was never set.
     */
    private String saleAmount;
    /**
     * Dates are plain strings; no format is fixed or checked here.
     */
    private String discoveryDate;
    private String budgetDate;
    private String description;
    private String remark;
    private String opportunitySource;
    private String sourceName;
    private String opportunityType;
    private String typeName;
    /**
     * The owner's id; empName below is only its display text.
     */
    private String empId;
    private String empName;
    /**
     * Comma-separated ids, e.g. "12,34" for two followers, so split on commas to get them one by
     * one.
     */
    private String followIds;
    /**
     * The losing reason's id, meaningful only with the losing stage; losingReasonName carries its
     * text.
     */
    private String losingReason;
    private String losingReasonName;
    /**
     * The attachment count as text, e.g. "3"; parse it before comparing with zero.
     */
    private String fileNum;
    private String updateDate;
    /**
     * Null until set, since no initial list is made here.
     */
    private List<ParticipantResp> partlist;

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

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getSaleStage() {
        return saleStage;
    }

    public void setSaleStage(String saleStage) {
        this.saleStage = saleStage;
    }

    public String getSaleStageName() {
        return saleStageName;
    }

    public void setSaleStageName(String saleStageName) {
        this.saleStageName = saleStageName;
    }

    public int getEquityedge() {
        return equityedge;
    }

    /**
     * Takes any int; nothing here keeps it within 0 to 100.
     */
    public void setEquityedge(int equityedge) {
        this.equityedge = equityedge;
    }

    public String getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(String saleAmount) {
        this.saleAmount = saleAmount;
    }

    public String getDiscoveryDate() {
        return discoveryDate;
    }

    public void setDiscoveryDate(String discoveryDate) {
        this.discoveryDate = discoveryDate;
    }

    public String getBudgetDate() {
        return budgetDate;
    }

    public void setBudgetDate(String budgetDate) {
        this.budgetDate = budgetDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOpportunitySource() {
        return opportunitySource;
    }

    public void setOpportunitySource(String opportunitySource) {
        this.opportunitySource = opportunitySource;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getOpportunityType() {
        return opportunityType;
    }

    public void setOpportunityType(String opportunityType) {
        this.opportunityType = opportunityType;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getFollowIds() {
        return followIds;
    }

    public void setFollowIds(String followIds) {
        this.followIds = followIds;
    }

    public String getLosingReason() {
        return losingReason;
    }

    public void setLosingReason(String losingReason) {
        this.losingReason = losingReason;
    }

    public String getLosingReasonName() {
        return losingReasonName;
    }

    public void setLosingReasonName(String losingReasonName) {
        this.losingReasonName = losingReasonName;
    }

    public String getFileNum() {
        return fileNum;
    }

    public void setFileNum(String fileNum) {
        this.fileNum = fileNum;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public List<ParticipantResp> getPartlist() {
        return partlist;
    }

    /**
     * Stores the list itself, not a copy, so later changes to the caller's list show here too.
     */
    public void setPartlist(List<ParticipantResp> partlist) {
        this.partlist = partlist;
    }

}
