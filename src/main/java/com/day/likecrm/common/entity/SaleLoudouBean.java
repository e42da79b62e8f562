package com.day.likecrm.common.entity;

/**
 * Both fields are public Strings, so amount is text and needs parsing before any arithmetic.
 */
public class SaleLoudouBean {
    public String amount;
    public String name;
}
