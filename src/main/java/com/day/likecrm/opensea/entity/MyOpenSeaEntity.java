/*
 * Read-only like the other list entities, with fields filled only by reflection; receiveRule is an
 * int, so if no value is set it stays 0, the no-claim rule.
 */
package com.day.likecrm.opensea.entity;

import java.io.Serializable;

/**
 * An open sea the user may see (highseas/selectMyHighseas.do): its id, name and receive rule
 * (0: its customers can't be claimed).
 */
public class MyOpenSeaEntity implements Serializable {
    private String id;
    private String name;
    private int receiveRule;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getReceiveRule() {
        return receiveRule;
    }
}
