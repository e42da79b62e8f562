/*
 * Carries one level of the department tree: the departments directly below one department and the
 * people in it. Unlike the other replies here, returnData is a single object rather than a list,
 * and it holds the two lists side by side.
 */
package com.day.likecrm.address.book.entity;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

/**
 * Reply of org/queryOrgsEmp.do: the departments under one department and the people in it.
 */
public class OrgsEmpBean extends BaseBean {

    /**
     * Null when the reply carries no data.
     */
    private ReturnDataBean returnData;

    public ReturnDataBean getReturnData() {
        return returnData;
    }

    public void setReturnData(ReturnDataBean returnData) {
        this.returnData = returnData;
    }

    public static class ReturnDataBean {
        /**
         * Neither list is created here, so each stays null unless set; a reader must check both
         * before iterating.
         */
        private List<OrgsBean> orgs;
        private List<PersonsBean> persons;

        public List<OrgsBean> getOrgs() {
            return orgs;
        }

        public void setOrgs(List<OrgsBean> orgs) {
            this.orgs = orgs;
        }

        public List<PersonsBean> getPersons() {
            return persons;
        }

        public void setPersons(List<PersonsBean> persons) {
            this.persons = persons;
        }

        /**
         * A child department. Its numeric orgId and string uuid are separate fields, and neither
         * is derived from the other here.
         */
        public static class OrgsBean {
            private long orgId;
            private String orgShortName;
            private String uuid;
            /**
             * childFlag and personNum are plain ints, 0 until set.
             */
            private int childFlag;
            private int personNum;
            /**
             * A boolean, so its read accessor is isShow rather than a get method; false until set.
             */
            private boolean show;

            public long getOrgId() {
                return orgId;
            }

            public void setOrgId(long orgId) {
                this.orgId = orgId;
            }

            public String getOrgShortName() {
                return orgShortName;
            }

            public void setOrgShortName(String orgShortName) {
                this.orgShortName = orgShortName;
            }

            public String getUuid() {
                return uuid;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            public int getChildFlag() {
                return childFlag;
            }

            public void setChildFlag(int childFlag) {
                this.childFlag = childFlag;
            }

            public int getPersonNum() {
                return personNum;
            }

            public void setPersonNum(int personNum) {
                this.personNum = personNum;
            }

            public boolean isShow() {
                return show;
            }

            public void setShow(boolean show) {
                this.show = show;
            }
        }

        /**
         * A person directly in this department, identified by a uuid string.
         */
        public static class PersonsBean {
            private String uuid;
            private String personName;
            private String position;
            private String cellphone;
            /**
             * The underscore in the field name carries into the accessors getFirst_letter and
             * setFirst_letter.
             */
            private String first_letter;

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

            public String getFirst_letter() {
                return first_letter;
            }

            public void setFirst_letter(String first_letter) {
                this.first_letter = first_letter;
            }
        }
    }
}
