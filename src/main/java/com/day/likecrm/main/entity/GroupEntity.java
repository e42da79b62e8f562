/*
 * A plain bean with getters and setters only. selected defaults to false, so every company starts
 * unchosen until the screen sets it, and nothing here limits the choice to a single company.
 */
package com.day.likecrm.main.entity;

/**
 * One company that invited the user (user/getInvitationList.do); selected is kept on the device
 * only, for the join screen's choice.
 */
public class GroupEntity {
    private String uuid;
    private String corpname;
    private boolean selected;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCorpname() {
        return corpname;
    }

    public void setCorpname(String corpname) {
        this.corpname = corpname;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
