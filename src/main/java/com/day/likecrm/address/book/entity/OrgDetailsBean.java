/*
 * Carries a list of departments in returnData, each with its own and its parent's id and name.
 * Both department pickers read only orgId and orgName, turning the numeric orgId into text for
 * their requests.
 */
package com.day.likecrm.address.book.entity;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

/**
 * Reply of org/selectOrgData.do: the departments found, one for a uuid.
 */
public class OrgDetailsBean extends BaseBean {

    /**
     * Null when the reply carries no data; callers check it together with the return code before
     * building a dialog.
     */
    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<ReturnDataBean> returnData) {
        this.returnData = returnData;
    }

    public static class ReturnDataBean {
        private long orgId;
        private String orgName;
        /**
         * Numeric like orgId and 0 until set, as for any long field.
         */
        private long parentOrgId;
        private String parentOrgName;

        public long getOrgId() {
            return orgId;
        }

        public void setOrgId(long orgId) {
            this.orgId = orgId;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public long getParentOrgId() {
            return parentOrgId;
        }

        public void setParentOrgId(long parentOrgId) {
            this.parentOrgId = parentOrgId;
        }

        public String getParentOrgName() {
            return parentOrgName;
        }

        public void setParentOrgName(String parentOrgName) {
            this.parentOrgName = parentOrgName;
        }
    }
}
