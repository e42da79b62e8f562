package com.day.likecrm.locus.entity;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

/**
 * salesrecord/queryCommentList.do: the comments of a record and the names of those who liked it;
 * head images are relative to basePath.
 */
public class RecordMessageEntity extends BaseBean {

    private String basePath;
    private ReturnDataBean returnData;

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public ReturnDataBean getReturnData() {
        return returnData;
    }

    public void setReturnData(ReturnDataBean returnData) {
        this.returnData = returnData;
    }

    public static class ReturnDataBean {

        private List<CommentListEntity> commentList;
        private List<String> praiseList;

        public List<CommentListEntity> getCommentList() {
            return commentList;
        }

        public void setCommentList(List<CommentListEntity> commentList) {
            this.commentList = commentList;
        }

        public List<String> getPraiseList() {
            return praiseList;
        }

        public void setPraiseList(List<String> praiseList) {
            this.praiseList = praiseList;
        }

    }
}
