/*
 * Filled either through the setters or through the two-argument constructor. All fields are
 * strings and nothing is checked, so isDefault is compared as text.
 */
package com.day.likecrm.common.entity;

import java.io.Serializable;

/**
 * One base data entry (customer status, level, source, industry, ...) from basedata/selectBasedataList.do;
 * label names its business type and isDefault is "1" for the default entry.
 */
public class BaseDataEntity implements Serializable {

    private String id;
    private String name;
    private String isDefault;
    private String label;
    private String corpId;

    /**
     * Leaves every field null.
     */
    public BaseDataEntity() {
    }

    /**
     * Sets only id and name, so isDefault, label and corpId stay null. An entry built this way is
     * never the default unless setIsDefault("1") is called.
     */
    public BaseDataEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }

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

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

}
