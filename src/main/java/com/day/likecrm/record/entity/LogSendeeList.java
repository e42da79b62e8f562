/*
 * An id and name pair for a person. ReadUserData extends this type, so announcement readers can go
 * wherever a list of these is expected.
 */
package com.day.likecrm.record.entity;

/**
 * One reader (or unread recipient) of a sales log, as saleslog/getLogSendeebyRead.do and the log
 * detail carry it.
 */
public class LogSendeeList {

    /**
     * personId is text here, while RecordCommentData keeps it as a long.
     */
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
