/*
 * Holds the list of competitors a list request returns, alongside the fields inherited from
 * BaseBean.
 */
package com.day.likecrm.competitor.entity;

import com.day.likecrm.common.entity.Competitor;
import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

/**
 * 竞争对手的列表Bean
 */
public class CompetitorListBean extends BaseBean{
    /**
     * Package-private, with no default, so it stays null until set.
     */
    List<Competitor> returnData;

    public List<Competitor> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<Competitor> returnData) {
        this.returnData = returnData;
    }
}
