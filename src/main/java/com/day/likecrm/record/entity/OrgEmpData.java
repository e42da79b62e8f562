/*
 * Groups people under one organisation: orgId and orgName name the group, and personList holds its
 * members. selected is a flag that callers set and read through its accessors.
 */
package com.day.likecrm.record.entity;

import java.util.List;

/**
 * An organisation with its people, for choosing recipients (org/selectOrgEmpList.do).
 */
public class OrgEmpData {

    /**
     * A long here, while the people in personList carry their ids as text.
     */
    private long orgId;
    private String orgName;
    /**
     * This list is null when the reply omits it, so guard it before counting or iterating the
     * people.
     */
    private List<PersonList> personList;
    private boolean selected;

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public List<PersonList> getPersonList() {
        return personList;
    }

    public void setPersonList(List<PersonList> personList) {
        this.personList = personList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
