/*
 * Holds the product detail reply, with the product in returnData beside BaseResponse's fields.
 */
package com.day.likecrm.product.entity;

/**
 * 产品详情
 */
public class ProductBean extends BaseResponse {
    private Product returnData;

    public Product getReturnData() {
        return returnData;
    }

    public void setReturnData(Product returnData) {
        this.returnData = returnData;
    }
}
