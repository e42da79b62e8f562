/*
 * Holds one product line of an opportunity or quotation: the catalogue product it refers to, list
 * price, discount, sale price, quantity and subtotal, carried as Serializable. Nothing is derived
 * here: salesAmount and subTotal are stored as given, not computed from price, discount or
 * quantity.
 */
package com.day.likecrm.product.entity;

import java.io.Serializable;

/**
 * 商机/报价单产品 (a product line with its sale price, discount and quantity)
 */
public class SaleProduct implements Serializable {
    private String id; // 商机/报价单产品行id
    /**
     * Matches Product.getId of the catalogue entry; id is a different value that identifies this
     * line.
     */
    private String productId;
    private String productName;
    private double productAmount; // 单价
    private double discount; // 折扣, 10 is none
    private double salesAmount; // 售价
    /**
     * An int, so only whole quantities can be held.
     */
    private int quantity;
    private double subTotal; // 小计
    /**
     * ProductListAdapter2 shows it after the price and a slash.
     */
    private String productUnit;
    private String remark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public double getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(double productAmount) {
        this.productAmount = productAmount;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getSalesAmount() {
        return salesAmount;
    }

    public void setSalesAmount(double salesAmount) {
        this.salesAmount = salesAmount;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(double subTotal) {
        this.subTotal = subTotal;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
