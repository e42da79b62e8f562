/*
 * Describes one file chosen for sending, whichever source it came from. The int type tells how id
 * and location are read, so code must branch on type before using location as a URL or as a path.
 * suffix is a separate field and is not derived from name here.
 */
package com.day.likecrm.sendData.bean;

import java.io.Serializable;

/**
 * 一份要发送的资料: type 1 is an online file of the product library (id is its prodAttachId, location its URL),
 * type 2 a local file (location is its path on the device).
 */
public class FileBean implements Serializable {

    private String id;
    private String name;
    private String location;
    private String suffix;
    private int type;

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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
