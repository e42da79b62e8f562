package com.day.likecrm.locus.entity;

import com.day.likecrm.memo.entity.TaskEntity;
import com.day.likecrm.opportunity.entity.AttEntity;

import java.io.Serializable;
import java.util.List;

/**
 * One sales record (跟进记录 / visit track) of a bill (billType CUSTOM, OPPORTUNITY, CONTACTS,
 * CONTRACT, ...; billId its id): text, track type, place, the voice clips and photos, the likes and
 * comments, and for a task-linked record its task. flag "1" marks a field sign-in.
 */
public class SalesRecordEntity implements Serializable {

    private String id;
    private String billId;
    private String billType;
    private String content;
    private String createDate;
    private String createId;
    private String address;
    private String latitude;
    private String longitude;
    private String flag;
    private String userName;
    private String trackType;
    private String trackTypeName;
    private String clientId;
    private String customName;
    private String contactId;
    private String contactName;
    private String basePath;
    private int isPraise;
    private String praiseNames;
    private int praiseNum;
    private int commentNum;
    private TaskEntity taskEntity;
    private List<AttEntity> mp3ArrList;
    private List<AttEntity> imgArrList;
    private List<CommentListEntity> commentList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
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

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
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

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public String getPraiseNames() {
        return praiseNames;
    }

    public void setPraiseNames(String praiseNames) {
        this.praiseNames = praiseNames;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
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

}
