/*
 * A holder for one listed attachment with a getter and setter per field, so callers reach its
 * state only through these accessors.
 */
package com.day.likecrm.record.entity;

/**
 * One attachment as the server lists it (path relative to the reply's basePath).
 */
public class AttachmentData {

    /**
     * A long here, while AccesspryBean.id is text, so moving an attachment between the two means
     * converting the id.
     */
    private long attId;
    private String fileName;
    /**
     * The size is kept as text, so parse it before comparing or adding sizes.
     */
    private String fileSize;
    /**
     * This path is relative, so join it to the reply's basePath before loading the file.
     */
    private String path;
    private boolean selected;

    public long getAttId() {
        return attId;
    }

    public void setAttId(long attId) {
        this.attId = attId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
