/*
 * Read-only holder filled by a parser. Nothing initializes the lists, so either is null when the
 * reply omits it.
 */
package com.day.likecrm.client.bean;

import java.util.List;

/**
 * The customers around a position (punchline/punchineCustom.do): nearCustom, those close by, and
 * customList, one page of all customers by distance.
 */
public class CustomData {
    private List<CustomList> nearCustom;
    private List<CustomList> customList;

    public List<CustomList> getNearCustom() {
        return nearCustom;
    }

    public List<CustomList> getCustomList() {
        return customList;
    }
}
