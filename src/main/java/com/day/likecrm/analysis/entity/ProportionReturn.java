/*
 * BaseResponse wrapper whose returnData lists ProductProportionEntity items giving each product's
 * share of the amount.
 */
package com.day.likecrm.analysis.entity;

import com.day.likecrm.product.entity.BaseResponse;

import java.util.List;

/**
 * 产品金额占比
 */
public class ProportionReturn extends BaseResponse {

    private List<ProductProportionEntity> returnData;

    public List<ProductProportionEntity> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<ProductProportionEntity> returnData) {
        this.returnData = returnData;
    }
}
