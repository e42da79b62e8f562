/*
 * Response wrapper whose returnData holds a list of products, beside the fields inherited from
 * BaseResponse.
 */
package com.day.likecrm.product.entity;

import java.util.List;

public class ProductListBean extends BaseResponse {
    private List<Product> returnData;

    public List<Product> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<Product> returnData) {
        this.returnData = returnData;
    }
}
