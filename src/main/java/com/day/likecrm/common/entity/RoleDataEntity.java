/*
 * Holds a role's name, an int count, a uuid string and a default flag. number is a primitive int
 * and reads 0 until it is set.
 */
package com.day.likecrm.common.entity;

public class RoleDataEntity {

    private String rolename;
    private int number;
    private String uuid;
    private boolean defaultX;

    public void setDefaultX(boolean aDefault) {
        defaultX = aDefault;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
