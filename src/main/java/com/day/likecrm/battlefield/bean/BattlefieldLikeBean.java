/*
 * Data holder a JSON reply is read into: BaseBean carries the rest of the reply and returnData the
 * rows. It has plain getters and setters with no checks, so any field stays null when the reply
 * omits it.
 */
package com.day.likecrm.battlefield.bean;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

/**
 * Response of like/selectLikeUser.do: the people who liked a report or a sales log, one page.
 */
public class BattlefieldLikeBean extends BaseBean {

    /**
     * Null until it is set or parsed. It holds only the rows of the page that was asked for.
     */
    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<ReturnDataBean> returnData) {
        this.returnData = returnData;
    }

    /**
     * Static, so a parser can build rows without an instance of the outer class.
     */
    public static class ReturnDataBean {
        private String personName;
        // yyyy-MM-dd HH:mm:ss
        private String likeTime;

        public String getPersonName() {
            return personName;
        }

        public void setPersonName(String personName) {
            this.personName = personName;
        }

        public String getLikeTime() {
            return likeTime;
        }

        public void setLikeTime(String likeTime) {
            this.likeTime = likeTime;
        }
    }
}
