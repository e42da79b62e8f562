/*
 * Mutable holder that the province, city and area pickers fill one level at a time. Each id is
 * kept with its display name, so the chosen region can be sent by id and shown by name. Levels
 * that were never set stay null.
 */
package com.day.likecrm.opensea.entity;

import java.io.Serializable;

/**
 * The region picked with the province, city and area screens: the ids and names of each level
 * chosen. toString() is the names that are set, one after the other, as the screens show it.
 */
public class SelectEntity implements Serializable {
    private String provinceId;
    private String provinceName;
    private String cityId;
    private String cityName;
    private String areaId;
    private String areaName;

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    @Override
    public String toString() {
        // Names are joined with no separator, skipping null levels: province "A" and city "B" with
        // no area give "AB", and nothing set gives an empty result.
        StringBuilder names = new StringBuilder();
        for (String name : new String[]{provinceName, cityName, areaName}) {
            if (name != null) {
                names.append(name);
            }
        }
        return names.toString();
    }
}
