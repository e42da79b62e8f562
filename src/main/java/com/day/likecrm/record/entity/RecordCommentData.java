/*
 * One comment row: who wrote it, whom it answers, its text, when it was sent, and whether the
 * current user may delete it.
 */
package com.day.likecrm.record.entity;

/**
 * One comment of a sales log (saleslog/queryLogReview.do).
 */
public class RecordCommentData {

    /**
     * Identifies the comment itself, unlike personId, which identifies its writer.
     */
    private long reviewId;
    private long personId;
    private String personName;
    /**
     * The name of the person the comment answers; it is shown by name only, with no id kept for
     * that person.
     */
    private String toReviewName;
    private String content;
    /**
     * The send time is text, so parse it before comparing or sorting comments by time.
     */
    private String timeSend;
    /**
     * An int rather than a boolean, so test it against the exact value the server uses to mean
     * deletable.
     */
    private int canDel;

    public long getReviewId() {
        return reviewId;
    }

    public void setReviewId(long reviewId) {
        this.reviewId = reviewId;
    }

    public long getPersonId() {
        return personId;
    }

    public void setPersonId(long personId) {
        this.personId = personId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getToReviewName() {
        return toReviewName;
    }

    public void setToReviewName(String toReviewName) {
        this.toReviewName = toReviewName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTimeSend() {
        return timeSend;
    }

    public void setTimeSend(String timeSend) {
        this.timeSend = timeSend;
    }

    public int getCanDel() {
        return canDel;
    }

    public void setCanDel(int canDel) {
        this.canDel = canDel;
    }
}
