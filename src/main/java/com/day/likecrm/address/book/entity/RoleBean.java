/*
 * Data holder for a role-list reply: on top of what BaseBean holds, it carries a list of role
 * entries. Each entry has a uuid, a role name, a defaultX string and an integer number, reached
 * through plain getters and setters.
 */
package com.day.likecrm.address.book.entity;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

public class RoleBean extends BaseBean {

    /**
     * Role entries from the reply; this stays null until setReturnData is called.
     */
    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<ReturnDataBean> returnData) {
        this.returnData = returnData;
    }

    /**
     * One role entry; it is static, so it can be created without a RoleBean instance.
     */
    public static class ReturnDataBean {
        private String uuid;
        private String rolename;
        private String defaultX;
        private int number;

        public String getDefaultX() {
            return defaultX;
        }

        public void setDefaultX(String defaultX) {
            this.defaultX = defaultX;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public String getRolename() {
            return rolename;
        }

        public void setRolename(String rolename) {
            this.rolename = rolename;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }
}
