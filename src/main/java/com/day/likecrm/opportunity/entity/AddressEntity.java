/*
 * A serializable holder for one chosen place, so it can go into an Intent or Bundle as a
 * Serializable. The coordinates are kept as text, the way the search result maps carry them, and
 * nothing here parses or checks them.
 */
package com.day.likecrm.opportunity.entity;

import java.io.Serializable;

/**
 * A place picked on the map search screen: its name, address and position (la latitude, lo
 * longitude).
 */
public class AddressEntity implements Serializable {

    private String name;
    private String address;
    private String la;
    private String lo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLa() {
        return la;
    }

    public void setLa(String la) {
        this.la = la;
    }

    public String getLo() {
        return lo;
    }

    public void setLo(String lo) {
        this.lo = lo;
    }

}
