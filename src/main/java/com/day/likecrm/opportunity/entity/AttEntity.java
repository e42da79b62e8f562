/*
 * A plain serializable bean with getters and setters only. Every field, audioTime included, is a
 * String, so any number in it must be parsed by the reader. Nothing here checks that type agrees
 * with which fields are filled, e.g. that thumbnailPath is set only for IMAGE.
 */
package com.day.likecrm.opportunity.entity;

import java.io.Serializable;

/**
 * One attachment of a record: a photo (type IMAGE, with its thumbnail) or a voice clip (type AUDIO,
 * with its length in seconds, audioTime). path is a full URL for stored files, or a local file path
 * for one not yet uploaded.
 */
public class AttEntity implements Serializable {

    private String attId;
    private String billId;
    private String path;
    private String thumbnailPath;
    private String audioTime;
    /**
     * Compared as text; no code here keeps it to IMAGE or AUDIO.
     */
    private String type;

    public String getAttId() {
        return attId;
    }

    public void setAttId(String attId) {
        this.attId = attId;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(String audioTime) {
        this.audioTime = audioTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
