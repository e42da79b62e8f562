/*
 * Holds a catalogue product that can travel as Serializable (the picked list ProductListActivity
 * passes on) or as Parcelable through writeToParcel, the Parcel constructor and CREATOR. Both
 * forms carry every field, selected included.
 */
package com.day.likecrm.product.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 产品 (a product of the catalogue)
 */
public class Product implements Serializable, Parcelable {
    /**
     * Null for a product made by the five-argument constructor until setId; list screens compare
     * it with picked ids.
     */
    private String id;
    private String name;
    private double amount; // 单价
    private String unit; // 单位
    private int status; // 1:启用, 2:未启用
    private String remark;
    private String productLine; // 分类id
    private String productLineName;
    private int attachNum; // 附件数
    private String createId; // 创建人
    private boolean selected; // chosen in a list; not sent

    public Product() {
    }

    /**
     * Builds a product with no id, product line, attachment count or creator; those stay null or
     * 0.
     */
    public Product(String name, double amount, String unit, String remark, int status) {
        this.name = name;
        this.amount = amount;
        this.unit = unit;
        this.remark = remark;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getProductLine() {
        return productLine;
    }

    public void setProductLine(String productLine) {
        this.productLine = productLine;
    }

    public String getProductLineName() {
        return productLineName;
    }

    public void setProductLineName(String productLineName) {
        this.productLineName = productLineName;
    }

    public int getAttachNum() {
        return attachNum;
    }

    public void setAttachNum(int attachNum) {
        this.attachNum = attachNum;
    }

    public String getCreateId() {
        return createId;
    }

    public void setCreateId(String createId) {
        this.createId = createId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The parcel holds no file descriptors, hence 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order exactly; a new field goes
        // in at the same place in both.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeDouble(amount);
        dest.writeString(unit);
        dest.writeInt(status);
        dest.writeString(remark);
        dest.writeString(productLine);
        dest.writeString(productLineName);
        dest.writeInt(attachNum);
        dest.writeString(createId);
        // The boolean is written as 1 or 0 because it is read back with readInt() == 1.
        dest.writeInt(selected ? 1 : 0);
    }

    /**
     * Reads fields in the same order writeToParcel writes them.
     */
    protected Product(Parcel in) {
        id = in.readString();
        name = in.readString();
        amount = in.readDouble();
        unit = in.readString();
        status = in.readInt();
        remark = in.readString();
        productLine = in.readString();
        productLineName = in.readString();
        attachNum = in.readInt();
        createId = in.readString();
        selected = in.readInt() == 1;
    }

    /**
     * Parcelable needs this to rebuild single Products and arrays of them from a Parcel.
     */
    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
