/*
 * Response wrapper that adds a returnData list of ClientName entries to whatever BaseBean already
 * holds.
 */
package com.day.likecrm.contacts.baen;

import com.day.likecrm.record.entity.BaseBean;

import java.util.ArrayList;

public class ClientNameList extends BaseBean{
    private ArrayList<ClientName> returnData;

    public ArrayList<ClientName> getReturnData() {
        return returnData;
    }

    public void setReturnData(ArrayList<ClientName> returnData) {
        this.returnData = returnData;
    }
}
