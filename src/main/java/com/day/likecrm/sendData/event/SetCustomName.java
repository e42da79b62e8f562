/*
 * Event carrying one customer name string, in a public field that has the same name as the class.
 */
package com.day.likecrm.sendData.event;

/**
 * @explain 设置客户名称
 */
public class SetCustomName {
    public String SetCustomName;

    public SetCustomName(String setCustomName) {
        SetCustomName = setCustomName;
    }
}
