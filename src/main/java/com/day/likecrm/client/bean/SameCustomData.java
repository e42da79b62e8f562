/*
 * One possible duplicate customer held in public fields. id and ownerEmpId are Long and can be
 * null, while rowCount is an int that defaults to 0.
 */
package com.day.likecrm.client.bean;

import java.io.Serializable;

public class SameCustomData implements Serializable {
    public Long id;
    public String name;
    public String shortName;
    public Long ownerEmpId;
    public String empName;
    public String phone;
    public String records;
    public String createDate;
    public int rowCount;
}
