/*
 * One nearby-customer entry: id, names, owner, company id, coordinates, address and distance, all
 * kept as Strings. Several accessors use custom-prefixed names that differ from the fields they
 * touch, so getCustomId reads id and getCustomName reads name. Code that works by field name sees
 * the short names, not the accessor names.
 */
package com.day.likecrm.client.bean;

// 客户列表
public class CustomList {
    private String corpId;
    private String ownerEmpId;
    private String shortName;
    private String name;           // 客户名称
    private String id;               // 客户id
    /**
     * Coordinates are stored as text, and nothing in this class parses or checks them.
     */
    private String longitude;        // 经度
    private String latitude;         // 纬度
    private String address;          // 地址
    /**
     * Distance is also a String. This class fixes neither its unit nor its format.
     */
    private String distance;         // 距离

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public String getOwnerEmpId() {
        return ownerEmpId;
    }

    public void setOwnerEmpId(String ownerEmpId) {
        this.ownerEmpId = ownerEmpId;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    /**
     * This accessor reads and writes the field id. Anything that maps by field name rather than by
     * accessor will see "id", not "customId".
     */
    public String getCustomId() {
        return id;
    }

    public void setCustomId(String customId) {
        this.id = customId;
    }

    public String getCustomName() {
        return name;
    }

    public void setCustomName(String customName) {
        this.name = customName;
    }

    public String getCustomLongitude() {
        return longitude;
    }

    public void setCustomLongitude(String customLongitude) {
        this.longitude = customLongitude;
    }

    public String getCustomLatitude() {
        return latitude;
    }

    public void setCustomLatitude(String customLatitude) {
        this.latitude = customLatitude;
    }

    public String getCustomAddress() {
        return address;
    }

    public void setCustomAddress(String customAddress) {
        this.address = customAddress;
    }

    public String getCustomDistance() {
        return distance;
    }

    public void setCustomDistance(String customDistance) {
        this.distance = customDistance;
    }
}
