/*
 * Wraps one page of comments on a report. The outer class adds a list of nested ReturnDataBean
 * rows to what it inherits. Each row holds one comment's id, text, time, author, reply target and
 * delete flag.
 */
package com.day.likecrm.battlefield.bean;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

/**
 * Response of comment/queryCommentList.do: one page of the comments on a report.
 */
public class BattlefieldCommentBean extends BaseBean {

    /**
     * Reads null until set, so a reader checks it before use.
     */
    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<ReturnDataBean> returnData) {
        this.returnData = returnData;
    }

    /**
     * One comment row; its fields are Strings except isDel, which is a primitive int.
     */
    public static class ReturnDataBean {
        /**
         * The id is a String, and nothing here checks that it is present.
         */
        private String commentId;
        private String commentContent;
        // yyyy-MM-dd HH:mm:ss
        private String commentTime;
        // the author
        private String personId;
        /**
         * The display name is set apart from personId, and nothing here keeps the two in step.
         */
        private String personName;
        // the person the comment answers, empty when none
        private String replyPersonName;
        // 1 when the logged-in user may delete the comment
        private int isDel;

        public String getCommentId() {
            return commentId;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        public String getCommentContent() {
            return commentContent;
        }

        public void setCommentContent(String commentContent) {
            this.commentContent = commentContent;
        }

        /**
         * The time string is returned as set; its pattern is not checked here.
         */
        public String getCommentTime() {
            return commentTime;
        }

        public void setCommentTime(String commentTime) {
            this.commentTime = commentTime;
        }

        public String getPersonId() {
            return personId;
        }

        public void setPersonId(String personId) {
            this.personId = personId;
        }

        public String getPersonName() {
            return personName;
        }

        public void setPersonName(String personName) {
            this.personName = personName;
        }

        public String getReplyPersonName() {
            return replyPersonName;
        }

        public void setReplyPersonName(String replyPersonName) {
            this.replyPersonName = replyPersonName;
        }

        /**
         * An unset flag reads 0, so a row that never had it set does not carry the value 1 that
         * marks a deletable comment.
         */
        public int getIsDel() {
            return isDel;
        }

        public void setIsDel(int isDel) {
            this.isDel = isDel;
        }
    }
}
