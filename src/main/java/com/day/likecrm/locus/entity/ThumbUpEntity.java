package com.day.likecrm.locus.entity;

import com.day.likecrm.record.entity.BaseBean;

/**
 * salesrecord/like.do: after a like or its cancel, the names of those who now like the record.
 */
public class ThumbUpEntity extends BaseBean {

    private ReturnDataBean returnData;

    public ReturnDataBean getReturnData() {
        return returnData;
    }

    public void setReturnData(ReturnDataBean returnData) {
        this.returnData = returnData;
    }

    public static class ReturnDataBean {

        private String praiseName;
        private int praiseNum;

        public String getPraiseName() {
            return praiseName;
        }

        public void setPraiseName(String praiseName) {
            this.praiseName = praiseName;
        }

        public int getPraiseNum() {
            return praiseNum;
        }

        public void setPraiseNum(int praiseNum) {
            this.praiseNum = praiseNum;
        }

    }
}
