/*
 * Holds the server's reply with one or more employee records under returnData, alongside the
 * return code and message from BaseBean. The add-employee pickers read only uuid and personName,
 * while the details screen copies every shown field of the first record into its form and id
 * fields.
 */
package com.day.likecrm.address.book.entity;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

/**
 * Reply of person/selectEmployee.do: the employees found, one for a uuid.
 */
public class EmpInfoBean extends BaseBean {

    /**
     * Null when the reply carries no data; every caller checks it together with the return code.
     */
    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<ReturnDataBean> returnData) {
        this.returnData = returnData;
    }

    /**
     * One employee record. Flags and sex arrive as strings and are read by exact comparison, so
     * only the precise text counts.
     */
    public static class ReturnDataBean {
        private String uuid;
        private String personName;
        private String orgName;
        /**
         * A number here while the form keeps ids as text, so readers append "" to convert, e.g. 12
         * becomes "12".
         */
        private long orgId;
        private String position;
        private String cellphone;
        private String emailAddress;
        /**
         * The details screen checks woman for "2" and man for any other value.
         */
        private String sex;
        /**
         * The role's id, copied into roleId on the details screen; roleName is what gets
         * displayed.
         */
        private String role;
        private String roleName;
        private String idCode;
        /**
         * isLogin and isAdmin check their boxes only when exactly "1".
         */
        private String isLogin;
        private String isAdmin;
        /**
         * The direct leader's id, the same slot the picker fills from an employee's uuid;
         * reportpersonName is shown beside it.
         */
        private String reportpersonId;
        private String reportpersonName;
        /**
         * An int, unlike the string flags above; it stays 0 until set.
         */
        private int privacyVisi;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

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

        public long getOrgId() {
            return orgId;
        }

        public void setOrgId(long orgId) {
            this.orgId = orgId;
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

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getRoleName() {
            return roleName;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public String getIdCode() {
            return idCode;
        }

        public void setIdCode(String idCode) {
            this.idCode = idCode;
        }

        public String getIsLogin() {
            return isLogin;
        }

        public void setIsLogin(String isLogin) {
            this.isLogin = isLogin;
        }

        public String getIsAdmin() {
            return isAdmin;
        }

        public void setIsAdmin(String isAdmin) {
            this.isAdmin = isAdmin;
        }

        public String getReportpersonId() {
            return reportpersonId;
        }

        public void setReportpersonId(String reportpersonId) {
            this.reportpersonId = reportpersonId;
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
