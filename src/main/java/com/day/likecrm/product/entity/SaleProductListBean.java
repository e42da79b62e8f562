/*
 * Response wrapper whose returnData holds a list of sale products, beside the fields inherited
 * from BaseResponse.
 */
package com.day.likecrm.product.entity;

import java.util.List;

public class SaleProductListBean extends BaseResponse {


    private List<SaleProduct> returnData;

    public List<SaleProduct> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<SaleProduct> returnData) {
        this.returnData = returnData;
    }
}
