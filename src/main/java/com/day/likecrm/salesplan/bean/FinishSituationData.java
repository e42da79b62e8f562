/*
 * Carries the totals of a sales-target period as strings already formatted for display, so nothing
 * here computes or parses amounts or the rate, together with the per-month entries; every field
 * starts null and is only set and read through its accessors.
 */
package com.day.likecrm.salesplan.bean;

import java.util.List;

/**
 * queryFinishSituation's payload: the totals of the period and one FinishSituationList per month.
 */
public class FinishSituationData {

    //完成金额
    private String finishAmount;
    //目标
    private String targetAmount;
    //完成率
    private String finishRate;
    //各月
    private List<FinishSituationList> fslist;

    public String getFinishAmount() {
        return finishAmount;
    }

    public void setFinishAmount(String finishAmount) {
        this.finishAmount = finishAmount;
    }

    public String getTargetAmount() {
        return targetAmount;
    }

    public void setTargetAmount(String targetAmount) {
        this.targetAmount = targetAmount;
    }

    public String getFinishRate() {
        return finishRate;
    }

    public void setFinishRate(String finishRate) {
        this.finishRate = finishRate;
    }

    /**
     * Null until set; the list is stored and returned as given, not copied.
     */
    public List<FinishSituationList> getFslist() {
        return fslist;
    }

    public void setFslist(List<FinishSituationList> fslist) {
        this.fslist = fslist;
    }
}
