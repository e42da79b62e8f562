/*
 * Pairs a returnData list of ClueMainBean records with whatever BaseBean carries; the list is
 * stored and returned as given, null until set.
 */
package com.day.likecrm.clue.bean;

import com.day.likecrm.record.entity.BaseBean;

import java.io.Serializable;
import java.util.List;

public class ClueMainEntity extends BaseBean implements Serializable {
    private List<ClueMainBean> returnData;

    public List<ClueMainBean> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<ClueMainBean> returnData) {
        this.returnData = returnData;
    }
}
