/*
 * A plain holder for one attachment row. Code reads and writes the public fields directly; only
 * the selection flag goes through accessors.
 */
package com.day.likecrm.record.entity;

import android.graphics.Bitmap;

/**
 * One attachment of a form being written: a local file to upload (isNetWork false, fileUrl a
 * local path) or one already on the server (isNetWork true, id its attachment id).
 */
public class AccesspryBean {
    /**
     * This is text, while AttachmentData keeps attId as a long, so convert the value when moving
     * an attachment from one type to the other.
     */
    public String id;
    public String fileUrl;
    public String name;
    // size as text, in bytes for local files
    public String size;
    public String suffix;
    // 0 a local image, 1 a local file
    public int type;
    /**
     * The bitmap is held by reference, so it stays in memory for as long as the bean does.
     */
    public Bitmap bitmap;
    public boolean isNetWork;
    // shows the delete box
    public boolean isDelete;
    /**
     * Unlike the other fields it is private, so it is read and changed only through isSelected and
     * setSelected.
     */
    private boolean selected;

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
