/*
 * Carries the products picked on a selection screen to any subscriber; the list reference is
 * stored and returned as given.
 */
package com.day.likecrm.quotation.event;

import com.day.likecrm.product.entity.SaleProduct;

import java.util.List;

/**
 * 选择产品列表后传递的事件类
 */

public class ProductSelectedEvent {
    private List<SaleProduct> productList;
    public ProductSelectedEvent(List<SaleProduct> productList){
        this.productList = productList;
    }
    public List<SaleProduct> getProductList(){
        return productList;
    }

}
