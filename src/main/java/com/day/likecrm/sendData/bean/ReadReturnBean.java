/*
 * One push or read activity entry in the read-record list. Gson fills it through the
 * SerializedName keys. It implements MultiItemEntity, so a multi-type adapter chooses each row's
 * layout from activeType, whose two named values are SEND and READ.
 */
package com.day.likecrm.sendData.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

/**
 * @explain 阅读记录返回列表Bean
 */
public class ReadReturnBean implements MultiItemEntity {
    public static final int SEND = 1;  //推送
    public static final int READ = 2;  //阅读

    @SerializedName("id")
    public String id;
    @SerializedName("ipCity")
    public String ipCity;
    @SerializedName("fileListStr")
    public String fileListStr;
    @SerializedName("senderName")
    public String senderName;
    @SerializedName("fileName")
    public String fileName;
    @SerializedName("fileCount")
    public int fileCount;
    @SerializedName("readDepth")
    public String readDepth;
    @SerializedName("updateDate")
    public String updateDate;
    @SerializedName("device")
    public String device;
    @SerializedName("activityContent")
    public String activityContent;
    @SerializedName("activeType")
    public int activeType;//1代表推送，2代表阅读
    @SerializedName("updateTime")
    public String updateTime;
    @SerializedName("readDepthStr")
    public String readDepthStr;


    /**
     * Returns activeType unchanged, so any value the server sends other than 1 or 2 reaches the
     * adapter as it is.
     */
    @Override
    public int getItemType() {
        return activeType;
    }
}
