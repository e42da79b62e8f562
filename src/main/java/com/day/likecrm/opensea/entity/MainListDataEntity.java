/*
 * Read-only holder of one open-sea customer row. It has no constructor or setters, so its fields
 * can only be filled by reflection, such as a JSON deserializer matching the field names. Every
 * value, ids and the expire date included, is a string, so an unclaimed row is recognised by
 * comparing ownerEmpId with the text "0".
 */
package com.day.likecrm.opensea.entity;

import java.io.Serializable;

/**
 * A customer of an open sea's list (custom/selectHighseasCustom.do). ownerEmpId "0" means no one
 * has claimed it; a claimed one shows its owner and the date its claim expires.
 */
public class MainListDataEntity implements Serializable {
    private String id;
    private String shortName;
    private String ownerEmpId;
    private String empName;
    private String expireDate;
    private String staffSizeName;
    private String industryName;
    private String customerSourceName;

    public String getId() {
        return id;
    }

    public String getShortName() {
        return shortName;
    }

    public String getOwnerEmpId() {
        return ownerEmpId;
    }

    public String getEmpName() {
        return empName;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getStaffSizeName() {
        return staffSizeName;
    }

    public String getIndustryName() {
        return industryName;
    }

    public String getCustomerSourceName() {
        return customerSourceName;
    }
}
