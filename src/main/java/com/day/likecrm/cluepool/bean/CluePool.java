/*
 * A two-field holder with no checks; the id is a primitive long, so a pool built without setId
 * reads as id 0.
 */
package com.day.likecrm.cluepool.bean;

import java.io.Serializable;

/**
 * 线索池: one lead pool as saleleadspool/getAll lists it (id, name). Serializable, so the list travels in an Intent.
 */
public class CluePool implements Serializable {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
