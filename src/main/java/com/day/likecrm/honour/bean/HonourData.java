package com.day.likecrm.honour.bean;

import java.util.List;

/**
 * One honour of a period: its title and unit, the ranked persons who won it (first place first),
 * its like count and whether the current user liked it (likeFlag 1).
 */
public class HonourData {
    private String id;
    private String honorTitle;
    private String honorUnit;
    private int likeNum;
    private int likeFlag;
    private List<PersonBean> persons;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHonorTitle() {
        return honorTitle;
    }

    public void setHonorTitle(String honorTitle) {
        this.honorTitle = honorTitle;
    }

    public String getHonorUnit() {
        return honorUnit;
    }

    public void setHonorUnit(String honorUnit) {
        this.honorUnit = honorUnit;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getLikeFlag() {
        return likeFlag;
    }

    public void setLikeFlag(int likeFlag) {
        this.likeFlag = likeFlag;
    }

    public List<PersonBean> getPersons() {
        return persons;
    }

    public void setPersons(List<PersonBean> persons) {
        this.persons = persons;
    }
}
