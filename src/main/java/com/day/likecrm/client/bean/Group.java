/*
 * Region side of the checked-state observer pair with City: changeChecked flips the region and
 * notifies the cities that observe it, and update recomputes the region from its cities whenever
 * one of them notifies.
 */
package com.day.likecrm.client.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * A region of the customers-by-area list (id, name, number of customers) with its cities. It is
 * checked when all its cities are; checking it checks them all.
 */
public class Group extends Observable implements Observer {
    private String id;
    private String name;
    private String num;
    private boolean checked;
    /**
     * Starts empty. setCityList replaces it by reference and registers no observers on the new
     * cities.
     */
    private List<City> cityList = new ArrayList<City>();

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

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public List<City> getCityList() {
        return cityList;
    }

    public void setCityList(List<City> cityList) {
        this.cityList = cityList;
    }

    public boolean isChecked() {
        return checked;
    }

    /** Toggles the region and all its cities with it. */
    public void changeChecked() {
        checked = !checked;
        setChanged();
        notifyObservers();
    }

    /** A city was toggled: the region is checked when every city is. */
    @Override
    public void update(Observable observable, Object data) {
        // A region with no cities is never checked. Otherwise every city must be checked: one
        // unchecked city out of three gives false.
        boolean all = !cityList.isEmpty();
        for (City city : cityList) {
            all &= city.isChecked();
        }
        // Only the field changes; the region sends no notice, so its cities are not touched in
        // turn.
        checked = all;
    }
}
