package com.day.likecrm.address.book.entity;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

/**
 * Reply of person/selectEmployee.do: the employees found, one for a uuid.
 */
public class EmpInfoBean extends BaseBean {

    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<ReturnDataBean> returnData) {
        this.returnData = returnData;
    }

    public static class ReturnDataBean {
    private String personName;
    private String orgName;
    private String position;
    private String cellphone;
    private String emailAddress;
    private String reportpersonName;
    private int privacyVisi;

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getReportpersonName() {
        return reportpersonName;
    }

    public void setReportpersonName(String reportpersonName) {
        this.reportpersonName = reportpersonName;
    }

    public int getPrivacyVisi() {
        return privacyVisi;
    }

    public void setPrivacyVisi(int privacyVisi) {
        this.privacyVisi = privacyVisi;
    }
    }
}
