/*
 * Extends BaseBean with a returnData list of OrgEmpData, held and replaced as a single reference.
 */
package com.day.likecrm.record.entity;

import java.util.List;

public class OrgEmpBean extends BaseBean {

    private List<OrgEmpData> returnData;

    public List<OrgEmpData> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<OrgEmpData> returnData) {
        this.returnData = returnData;
    }
}
