/*
 * Represents one product line, with its name, its code and the products in it, and is Parcelable
 * so it can be passed between Android components. writeToParcel writes name, code and product list
 * in that order, and the Parcel constructor reads them back in the same order, so any added field
 * must sit at the same position in both. The public two-argument constructor leaves productList
 * null, while an instance rebuilt from a Parcel always gets a fresh ArrayList.
 */
package com.day.likecrm.analysis.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.day.likecrm.product.entity.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品分类
 */

public class ProductSortEntity implements Parcelable {
    public ProductSortEntity(String productLineName, String productLine) {
        this.productLineName = productLineName;
        this.productLine = productLine;
    }

    /**
     * productLineName : 办公机
     * productLine : 100
     */

    private String productLineName;
    private String productLine;
    /**
     * 产品列表
     * */
    private List<Product> productList;

    public String getProductLineName() {
        return productLineName;
    }

    public void setProductLineName(String productLineName) {
        this.productLineName = productLineName;
    }

    public String getProductLine() {
        return productLine;
    }

    public void setProductLine(String productLine) {
        this.productLine = productLine;
    }

    public List<Product> getProductList() {
        return productList;
    }

    public void setProductList(List<Product> productList) {
        this.productList = productList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productLineName);
        dest.writeString(this.productLine);
        // writeList writes each element through Parcel's value writer, so Product must be a type
        // it supports, such as Parcelable or Serializable.
        dest.writeList(this.productList);
    }

    protected ProductSortEntity(Parcel in) {
        this.productLineName = in.readString();
        this.productLine = in.readString();
        this.productList = new ArrayList<Product>();
        // Product's class loader is passed so readList can recreate Product items when
        // unmarshalling.
        in.readList(this.productList, Product.class.getClassLoader());
    }

    public static final Parcelable.Creator<ProductSortEntity> CREATOR = new Parcelable.Creator<ProductSortEntity>() {
        @Override
        public ProductSortEntity createFromParcel(Parcel source) {
            return new ProductSortEntity(source);
        }

        @Override
        public ProductSortEntity[] newArray(int size) {
            return new ProductSortEntity[size];
        }
    };
}
