/*
 * Same shape as ClientLocus plus a boxed contactsId. id and contactsId may be null, while userId
 * and type read 0 until set, so a new record reports the system type 0.
 */
package com.day.likecrm.common.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * One track (follow-up) record of a contact; type 0 is a system record that cannot be edited.
 */
public class ContactLocus implements Serializable {

    private Long id;
    private long userId;
    private Long contactsId;
    private String content;
    /**
     * The getter hands out this stored Date itself, and Date is mutable, so changing the returned
     * object changes the record.
     */
    private Date recordTime;
    private int type;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public Long getContactsId() {
        return contactsId;
    }

    public void setContactsId(Long contactsId) {
        this.contactsId = contactsId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(Date recordTime) {
        this.recordTime = recordTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
