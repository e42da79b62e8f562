/*
 * A serializable bean for the filter screen's choices, with getters and setters only, so the whole
 * set can go into an Intent or Bundle as one Serializable. Each choice pairs an id with a name to
 * show: stateId with stateName, typeId with typeName, and sourceId with sourceName. Setting one
 * half leaves the other as it was, so clearing a condition means clearing both.
 */
package com.day.likecrm.opportunity.entity;

import java.io.Serializable;

/**
 * The conditions chosen on the opportunity filter screen (ids with their display names); a null
 * field is left out of the list request.
 */
public class OpportunityFilterEntity implements Serializable {

    /**
     * Every field starts as null, which is the "no condition" value for that field.
     */
    private String stateId;
    private String stateName;
    private String typeId;
    private String typeName;
    private String sourceId;
    private String sourceName;
    /**
     * Date conditions are plain text; no format is fixed or checked here.
     */
    private String createDate;
    private String updateDate;
    /**
     * createPer, personId and participantIds are stored as given; nothing here checks them against
     * one another.
     */
    private String createPer;
    private String personId;
    /**
     * A single String; if it carries several ids, joining and splitting them is up to the caller.
     */
    private String participantIds;

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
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

    public String getCreatePer() {
        return createPer;
    }

    public void setCreatePer(String createPer) {
        this.createPer = createPer;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getParticipantIds() {
        return participantIds;
    }

    public void setParticipantIds(String participantIds) {
        this.participantIds = participantIds;
    }

}
