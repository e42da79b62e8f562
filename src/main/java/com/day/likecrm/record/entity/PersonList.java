/*
 * It has the same two fields as LogSendeeList and ReportPersonData but is unrelated to them by
 * type, so moving a person between these types means copying personId and personName.
 */
package com.day.likecrm.record.entity;

/**
 * One person of an organisation entry (org/selectOrgEmpList.do).
 */
public class PersonList {

    private String personId;
    private String personName;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }
}
