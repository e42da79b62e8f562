/*
 * Has getters only, so time and list are filled from outside; list holds that minute's messages as
 * NewMessageData.
 */
package com.day.likecrm.remind.bean;

import java.util.List;

/**
 * One group of messagemanager/queryMessageInfo.do: the messages of one minute ("yyyy/MM/dd HH:mm").
 */
public class MessageInfoList {
    private String time;
    private List<NewMessageData> list;

    public String getTime() {
        return time;
    }

    public List<NewMessageData> getList() {
        return list;
    }
}
