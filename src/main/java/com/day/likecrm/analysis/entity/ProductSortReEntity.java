/*
 * BaseResponse wrapper returning product-line categories as a list of ProductSortEntity in
 * returnData, each with its own product list.
 */
package com.day.likecrm.analysis.entity;

import com.day.likecrm.product.entity.BaseResponse;

import java.util.List;

/**
 * 产品分类列表
 */

public class ProductSortReEntity extends BaseResponse {

    private List<ProductSortEntity> returnData;

    public List<ProductSortEntity> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<ProductSortEntity> returnData) {
        this.returnData = returnData;
    }
}
