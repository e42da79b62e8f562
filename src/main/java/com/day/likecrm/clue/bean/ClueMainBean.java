/*
 * One sales lead, every field a string except the follower list, each with a plain getter and
 * setter and no checks or conversions. Codes such as sex, status or isOpportunity are therefore
 * compared as text by callers; ClueMainAdapter tests isOpportunity against "2". Several values
 * come in pairs, a code or id beside its display name, and each is set on its own, so nothing here
 * keeps the two in step. Serializing writes participantList too, so that works only if
 * ParticipantResp is serializable.
 */
package com.day.likecrm.clue.bean;

import com.day.likecrm.common.entity.ParticipantResp;

import java.io.Serializable;
import java.util.List;

/**
 * 线索: one sales lead as saleleads/*.do carries it (field names as in the server's JSON). Serializable,
 * so it travels in Intents and fragment arguments.
 */
public class ClueMainBean implements Serializable {

    private String id;  // 线索id
    private String clueId;  // 旧版详情页用的线索id
    private String title;  // 旧版详情页用的姓名
    private String name;  // 联系人姓名
    private String companyName;  // 公司
    private String sex;  // 性别编码 1男 2女 3未知
    private String sexid;  // 旧版详情页的性别编码
    /**
     * Display text for the sex code, set apart from sex and sexid, so the three can disagree.
     */
    private String sexName;
    private String position;  // 职位
    private String source;  // 来源id
    private String sourceid;  // 编辑时选中的来源id
    private String sourceName;  // 来源名称
    private String tel;  // 电话
    private String phone;  // 手机
    /**
     * email, weibo, weixin and qq are stored as entered, with no format check here.
     */
    private String email;
    private String weibo;
    private String weixin;
    private String qq;
    /**
     * Each place level is a name with a matching id field; both are set separately, so changing
     * one leaves the other as it was.
     */
    private String province;
    private String provinceid;
    private String city;
    private String cityid;
    private String area;
    private String areaid;
    private String address;
    private String postcode;  // 邮编
    private String description;  // 备注
    private String empId;  // 负责人员工id
    private String empName;  // 负责人
    private String status;  // 状态 1未处理 2已联系 3关闭
    /**
     * Display name of status, set independently of the code.
     */
    private String statusName;
    private String followIds;  // 跟进人id,逗号分隔
    private List<ParticipantResp> participantList;  // 跟进人
    private String leadPoolId;  // 所在线索池id,空或0表示不在线索池
    private String poolAvailable;  // 1表示线索池里不可领取
    private String isOpportunity;  // 2表示已创建客户
    private String activeId;  // 市场活动id
    private String activityName;  // 市场活动名称
    /**
     * Both dates are strings as received, with no parsing here, so their format is whatever the
     * server sends.
     */
    private String createDate;
    private String endDate;  // 到期时间

    /**
     * ClueMainAdapter sends this value, not the clueId field, as the clueId extra.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClueId() {
        return clueId;
    }

    public void setClueId(String clueId) {
        this.clueId = clueId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Sent as the Title extra when a customer is created from this lead.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sent as the CompanyName extra when a customer is created from this lead.
     */
    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * The code comes back as text, e.g. "1", so compare it with equals rather than as a number.
     */
    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSexid() {
        return sexid;
    }

    public void setSexid(String sexid) {
        this.sexid = sexid;
    }

    public String getSexName() {
        return sexName;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourceid() {
        return sourceid;
    }

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWeibo() {
        return weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getFollowIds() {
        return followIds;
    }

    /**
     * participantList is not rebuilt from these ids, so setting one leaves the other unchanged.
     */
    public void setFollowIds(String followIds) {
        this.followIds = followIds;
    }

    public List<ParticipantResp> getParticipantList() {
        return participantList;
    }

    public void setParticipantList(List<ParticipantResp> participantList) {
        this.participantList = participantList;
    }

    /**
     * A plain string, so a caller checking pool membership must treat null, empty and "0" alike.
     */
    public String getLeadPoolId() {
        return leadPoolId;
    }

    public void setLeadPoolId(String leadPoolId) {
        this.leadPoolId = leadPoolId;
    }

    /**
     * Held as text; only the value "1" has a stated meaning.
     */
    public String getPoolAvailable() {
        return poolAvailable;
    }

    public void setPoolAvailable(String poolAvailable) {
        this.poolAvailable = poolAvailable;
    }

    /**
     * Read by ClueMainAdapter to decide whether the create-customer button gets a listener.
     */
    public String getIsOpportunity() {
        return isOpportunity;
    }

    public void setIsOpportunity(String isOpportunity) {
        this.isOpportunity = isOpportunity;
    }

    public String getActiveId() {
        return activeId;
    }

    public void setActiveId(String activeId) {
        this.activeId = activeId;
    }

    /**
     * Paired with activeId; the two are set separately.
     */
    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getEndDate() {
        return endDate;
    }

    /**
     * Stored as given; nothing compares it with createDate.
     */
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
