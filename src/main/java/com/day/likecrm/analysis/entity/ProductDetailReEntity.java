/*
 * Response extending BaseResponse that carries product detail rows as a list of
 * ProductDetailEntity in returnData; the field note above the list shows sample keys such as
 * productLineName and productLine.
 */
package com.day.likecrm.analysis.entity;

import com.day.likecrm.product.entity.BaseResponse;

import java.util.List;

/**
 * 产品明细
 */

public class ProductDetailReEntity extends BaseResponse {

    /**
     * productLineName : 办公机
     * productLine : 100
     * productName : 上海打印机
     * productModel : 一体机
     * productLmei : 0
     * reserveOne : 1
     * reserveTwo : 0
     *
     */

    private List<ProductDetailEntity> returnData;

    public List<ProductDetailEntity> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<ProductDetailEntity> returnData) {
        this.returnData = returnData;
    }

}
