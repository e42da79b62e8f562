/*
 * Response wrapper whose returnData lists organizations. The nested ReturnDataBean exposes public
 * String fields with no accessors.
 */
package com.day.likecrm.client.bean;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

public class OrganizationBean extends BaseBean {
    public List<ReturnDataBean> returnData;

    public static class ReturnDataBean {
        public String uuid;
        public String orgId;
        public String orgName;
        public String orgShortName;
        public String orgIdQueue;
        public String parentOrgId;
    }
}
