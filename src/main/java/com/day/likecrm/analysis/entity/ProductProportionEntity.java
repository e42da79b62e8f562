/*
 * Holds the slices of one product proportion chart, each a ProportionPpr, in a list that reads
 * null until set.
 */
package com.day.likecrm.analysis.entity;

import java.util.List;

/**
 * One proportion chart of the product report (sale number, sale amount or customers) with its slices.
 */
public class ProductProportionEntity {

    /** 各块 */
    private List<ProportionPpr> pprlist;

    public List<ProportionPpr> getPprlist() {
        return pprlist;
    }

    public void setPprlist(List<ProportionPpr> pprlist) {
        this.pprlist = pprlist;
    }

}
