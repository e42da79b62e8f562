package com.day.likecrm.locus.entity;

import com.day.likecrm.memo.entity.TaskEntity;
import com.day.likecrm.opportunity.entity.AttEntity;
import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

/**
 * salesrecord/querySalesRecordById.do: one sales record with its attachments, comments and the
 * names of those who liked it; attachment paths are relative to basePath.
 */
public class RecordAndCommentsEntity extends BaseBean {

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

    /** The record; flag 1 marks a field sign-in. */
    public static class ReturnDataBean {

        private String id;
        private int billId;
        private String billType;
        private String content;
        private String createDate;
        private String createId;
        private String address;
        private String latitude;
        private String longitude;
        private int flag;
        private String userName;
        private String trackType;
        private String trackTypeName;
        private String customName;
        private String empName;
        private int commentNum;
        private int isPraise;
        private int praiseNum;
        private TaskEntity taskEntity;
        private List<AttEntity> mp3ArrList;
        private List<AttEntity> imgArrList;
        private List<CommentListEntity> commentList;
        private List<String> praiseList;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getBillId() {
            return billId;
        }

        public void setBillId(int billId) {
            this.billId = billId;
        }

        public String getBillType() {
            return billType;
        }

        public void setBillType(String billType) {
            this.billType = billType;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getCreateId() {
            return createId;
        }

        public void setCreateId(String createId) {
            this.createId = createId;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getTrackType() {
            return trackType;
        }

        public void setTrackType(String trackType) {
            this.trackType = trackType;
        }

        public String getTrackTypeName() {
            return trackTypeName;
        }

        public void setTrackTypeName(String trackTypeName) {
            this.trackTypeName = trackTypeName;
        }

        public String getCustomName() {
            return customName;
        }

        public void setCustomName(String customName) {
            this.customName = customName;
        }

        public String getEmpName() {
            return empName;
        }

        public void setEmpName(String empName) {
            this.empName = empName;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public void setCommentNum(int commentNum) {
            this.commentNum = commentNum;
        }

        public int getIsPraise() {
            return isPraise;
        }

        public void setIsPraise(int isPraise) {
            this.isPraise = isPraise;
        }

        public int getPraiseNum() {
            return praiseNum;
        }

        public void setPraiseNum(int praiseNum) {
            this.praiseNum = praiseNum;
        }

        public TaskEntity getTaskEntity() {
            return taskEntity;
        }

        public void setTaskEntity(TaskEntity taskEntity) {
            this.taskEntity = taskEntity;
        }

        public List<AttEntity> getMp3ArrList() {
            return mp3ArrList;
        }

        public void setMp3ArrList(List<AttEntity> mp3ArrList) {
            this.mp3ArrList = mp3ArrList;
        }

        public List<AttEntity> getImgArrList() {
            return imgArrList;
        }

        public void setImgArrList(List<AttEntity> imgArrList) {
            this.imgArrList = imgArrList;
        }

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
