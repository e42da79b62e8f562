/*
 * Pairs a returnData list of MarketBean records with whatever BaseBean carries; the list is stored
 * and returned as given, null until set.
 */
package com.day.likecrm.clue.bean;

import com.day.likecrm.record.entity.BaseBean;

import java.io.Serializable;
import java.util.List;

public class MarketListEntity extends BaseBean implements Serializable{
    private List<MarketBean> returnData;

    public List<MarketBean> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<MarketBean> returnData) {
        this.returnData = returnData;
    }
}
