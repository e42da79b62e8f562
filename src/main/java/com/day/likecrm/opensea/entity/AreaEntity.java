/*
 * Holds one district row of the area data as three strings, set once in the constructor and only
 * read afterwards; cityId links it to its CityEntity. Serializable, so it can be passed as an
 * Intent extra.
 */
package com.day.likecrm.opensea.entity;

import java.io.Serializable;

/**
 * A district of the area data (table t_crm_areas: areaid, area, cityid).
 */
public class AreaEntity implements Serializable {
    private String area;
    private String areaId;
    private String cityId;

    public AreaEntity(String area, String areaId, String cityId) {
        this.area = area;
        this.areaId = areaId;
        this.cityId = cityId;
    }

    public String getArea() {
        return area;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getCityId() {
        return cityId;
    }
}
