/*
 * Wraps the table-mode reply of the field-work statistics. The outer class adds a list of nested
 * ReturnDataBean rows, one per employee, each holding the employee's id, name and three int
 * counts.
 */
package com.day.likecrm.analysis.entity;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

/**
 * The reply of the table mode of the field-work statistics: one row per employee.
 */
public class TableModeBean extends BaseBean {

    /**
     * Reads null until set, so iterating it needs a null check first.
     */
    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<ReturnDataBean> returnData) {
        this.returnData = returnData;
    }

    /**
     * One employee's sign-in counts.
     */
    public static class ReturnDataBean {

        /** 员工ID */
        private String empId;
        /** 员工名称 */
        private String personName;
        /** 签到次数 */
        private int punchlineNum;
        /** 异常签到次数 */
        private int punchlineErrorNum;
        /** 拜访客户数 */
        private int customNum;

        /**
         * The id and the name are set separately, and this class never derives one from the other.
         */
        public String getEmpId() {
            return empId;
        }

        public void setEmpId(String empId) {
            this.empId = empId;
        }

        public String getPersonName() {
            return personName;
        }

        public void setPersonName(String personName) {
            this.personName = personName;
        }

        public int getPunchlineNum() {
            return punchlineNum;
        }

        public void setPunchlineNum(int punchlineNum) {
            this.punchlineNum = punchlineNum;
        }

        /**
         * The counts are primitive ints, so an unset count reads 0; nothing here checks that error
         * sign-ins stay within punchlineNum.
         */
        public int getPunchlineErrorNum() {
            return punchlineErrorNum;
        }

        public void setPunchlineErrorNum(int punchlineErrorNum) {
            this.punchlineErrorNum = punchlineErrorNum;
        }

        public int getCustomNum() {
            return customNum;
        }

        public void setCustomNum(int customNum) {
            this.customNum = customNum;
        }

    }
}
