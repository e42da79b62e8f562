/*
 * Holds six public float fields: two x/y pairs and two further x values.
 */
package com.day.likecrm.common.entity;

public class NumberBean {
    public float x1;
    public float y1;
    public float x2;
    public float y2;

    public float x3;
    public float x4;
}
