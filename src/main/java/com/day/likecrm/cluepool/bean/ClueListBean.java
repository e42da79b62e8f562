/*
 * Holds a list of clue records as returnData; the setter stores the given list reference without
 * checking it.
 */
package com.day.likecrm.cluepool.bean;

import com.day.likecrm.clue.bean.ClueMainBean;

import java.util.List;

public class ClueListBean{
    List<ClueMainBean> returnData;

    public List<ClueMainBean> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<ClueMainBean> returnData) {
        this.returnData = returnData;
    }
}
