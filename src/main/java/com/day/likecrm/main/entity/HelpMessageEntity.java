/*
 * Plain data holder for one help entry: ten String fields, each with a getter and setter that
 * store and return the value unchanged. Numbers and timestamps such as the hit count and publish
 * time are kept as text. Any parsing, ordering or arithmetic on them is left to the code that
 * reads the entity.
 */
package com.day.likecrm.main.entity;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances go through Java serialization; every field is a String,
 * so all of them are serializable.
 */
public class HelpMessageEntity implements Serializable {
    private String usehelpId;

    private String usehelpInfo;

    private String usehelpDestination;

    private String usehelpState;

    private String usehelpTitle;

    private String usehelpUser;

    /**
     * Update and publish times are plain strings, so sorting them compares text, not instants,
     * unless parsed first.
     */
    private String usehelpUpdatetime;

    private String usehelpPubtime;

    /**
     * The hit count is text; compare or add it only after parsing to a number.
     */
    private String usehelpHit;

    /**
     * Holds whatever picture reference string is set; no validation happens here.
     */
    private String usehelpPic;

    public String getUsehelpId() {
        return usehelpId;
    }

    public void setUsehelpId(String usehelpId) {
        this.usehelpId = usehelpId;
    }

    public String getUsehelpInfo() {
        return usehelpInfo;
    }

    public void setUsehelpInfo(String usehelpInfo) {
        this.usehelpInfo = usehelpInfo;
    }

    public String getUsehelpDestination() {
        return usehelpDestination;
    }

    public void setUsehelpDestination(String usehelpDestination) {
        this.usehelpDestination = usehelpDestination;
    }

    public String getUsehelpState() {
        return usehelpState;
    }

    public void setUsehelpState(String usehelpState) {
        this.usehelpState = usehelpState;
    }

    public String getUsehelpTitle() {
        return usehelpTitle;
    }

    public void setUsehelpTitle(String usehelpTitle) {
        this.usehelpTitle = usehelpTitle;
    }

    public String getUsehelpUser() {
        return usehelpUser;
    }

    public void setUsehelpUser(String usehelpUser) {
        this.usehelpUser = usehelpUser;
    }

    public String getUsehelpUpdatetime() {
        return usehelpUpdatetime;
    }

    public void setUsehelpUpdatetime(String usehelpUpdatetime) {
        this.usehelpUpdatetime = usehelpUpdatetime;
    }

    public String getUsehelpPubtime() {
        return usehelpPubtime;
    }

    public void setUsehelpPubtime(String usehelpPubtime) {
        this.usehelpPubtime = usehelpPubtime;
    }

    public String getUsehelpHit() {
        return usehelpHit;
    }

    public void setUsehelpHit(String usehelpHit) {
        this.usehelpHit = usehelpHit;
    }

    public String getUsehelpPic() {
        return usehelpPic;
    }

    public void setUsehelpPic(String usehelpPic) {
        this.usehelpPic = usehelpPic;
    }
}
