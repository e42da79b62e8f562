/*
 * Has getters only, so id and name come from reflection-based parsing or Java deserialization.
 */
package com.day.likecrm.client.bean;

import java.io.Serializable;

/**
 * One open sea (public customer pool) of the company: its id and name.
 */
public class ClientSeaEntity implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
