/*
 * One side of an observer pair with Group: changeChecked flips the flag and notifies observers,
 * and update copies an observed Group's state. Neither class registers itself, so a city toggles
 * silently until a caller adds its Group as an observer and adds the city as an observer of the
 * Group.
 */
package com.day.likecrm.client.bean;

import java.util.Observable;
import java.util.Observer;

/**
 * A city of the customers-by-area list (id, name, number of customers), checked or not. It and
 * its region (Group) observe each other: checking a city tells the region, and checking the
 * region checks or clears all its cities.
 */
public class City extends Observable implements Observer {
    private String id;
    private String name;
    private String num;
    private boolean checked;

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

    public boolean isChecked() {
        return checked;
    }

    /** Toggles the city and tells its region. */
    public void changeChecked() {
        checked = !checked;
        // Without setChanged, notifyObservers does nothing.
        setChanged();
        notifyObservers();
    }

    /** The region was checked or cleared: the city follows it. */
    @Override
    public void update(Observable observable, Object data) {
        // Copies the group's new state instead of toggling, so repeated notices give the same
        // result. No notice is sent onward, so group and city do not call each other back.
        if (observable instanceof Group) {
            checked = ((Group) observable).isChecked();
        }
    }
}
