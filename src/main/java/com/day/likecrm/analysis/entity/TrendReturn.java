/*
 * BaseResponse wrapper holding the data for the product ordering line chart as a list of TrendP in
 * returnData.
 */
package com.day.likecrm.analysis.entity;

import com.day.likecrm.product.entity.BaseResponse;

import java.util.List;

/**
 * 产品订货折线图
 */

public class TrendReturn extends BaseResponse {

    private List<TrendP> returnData;

    public List<TrendP> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<TrendP> returnData) {
        this.returnData = returnData;
    }

}
