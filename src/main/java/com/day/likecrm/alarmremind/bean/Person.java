/*
 * Holds one participant of a timed reminder: id, display name and head image, as bare String
 * fields with getters and setters.
 */
package com.day.likecrm.alarmremind.bean;

/**
 * One participant of a timed reminder, as the reminder rows carry them in personList.
 */
public class Person {

    private String personId;
    private String personName;
    /**
     * The head image value is stored as given; nothing here checks or loads it.
     */
    private String headImg;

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

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
