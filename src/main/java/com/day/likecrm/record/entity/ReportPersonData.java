/*
 * The id and name of one report recipient. It has the same fields as LogSendeeList but does not
 * extend it, so it cannot be passed where that type is expected.
 */
package com.day.likecrm.record.entity;

/**
 * The person a report goes to (saleslog/queryReportPerson.do).
 */
public class ReportPersonData {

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
