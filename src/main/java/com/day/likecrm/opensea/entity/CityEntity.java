/*
 * One city row, immutable once built; provinceId ties it to its ProvinceEntity, and its cityId is
 * what AreaEntity rows refer to. The constructor order is provinceId, city, cityId.
 */
package com.day.likecrm.opensea.entity;

import java.io.Serializable;

/**
 * A city of the area data (table t_crm_cities: cityid, city, provinceid).
 */
public class CityEntity implements Serializable {
    private String provinceId;
    private String city;
    private String cityId;

    public CityEntity(String provinceId, String city, String cityId) {
        this.provinceId = provinceId;
        this.city = city;
        this.cityId = cityId;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getCity() {
        return city;
    }

    public String getCityId() {
        return cityId;
    }
}
