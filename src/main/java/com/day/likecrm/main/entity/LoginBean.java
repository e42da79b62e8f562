/*
 * Response wrapper that adds basePath and the nested LoginData to what BaseBean carries. All
 * values are kept as strings, with no parsing or checks here.
 */
package com.day.likecrm.main.entity;

import com.day.likecrm.record.entity.BaseBean;

/**
 * Response of the trial login (exp/loginExp.do): basePath for the head image and the session data.
 */
public class LoginBean extends BaseBean {
    private String basePath;
    private LoginData returnData;

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public LoginData getReturnData() {
        return returnData;
    }

    public void setReturnData(LoginData returnData) {
        this.returnData = returnData;
    }

    /**
     * Exposes getters only, so code here can read the session but not build or change it; any
     * field that is never written stays null.
     */
    public static class LoginData {
        private String empId;
        private String allow;
        private String userId;
        private String userPhone;
        private String name;
        private String token;
        /**
         * A date kept as text; nothing here parses it.
         */
        private String expBeginDate;
        private String picUrl;

        public String getEmpId() {
            return empId;
        }

        public String getAllow() {
            return allow;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public String getName() {
            return name;
        }

        public String getToken() {
            return token;
        }

        public String getExpBeginDate() {
            return expBeginDate;
        }

        public String getPicUrl() {
            return picUrl;
        }
    }
}
