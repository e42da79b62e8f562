/*
 * Top level of the area data: a province's name and id, immutable once built;
 * CityEntity.provinceId refers to this id. The constructor takes the name first, then the id.
 */
package com.day.likecrm.opensea.entity;

import java.io.Serializable;

/**
 * A province of the area data (table t_crm_provinces: provinceid, province).
 */
public class ProvinceEntity implements Serializable {
    private String province;
    private String provinceId;

    public ProvinceEntity(String province, String provinceId) {
        this.province = province;
        this.provinceId = provinceId;
    }

    public String getProvince() {
        return province;
    }

    public String getProvinceId() {
        return provinceId;
    }
}
