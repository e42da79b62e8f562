/*
 * Immutable: the name is set once in the constructor and has no setter, and no stage id travels
 * with it.
 */
package com.day.likecrm.opportunity.event;

/**
 * Posted when an opportunity moves to another sale stage; carries the new stage's name.
 */
public class SaleStageChangeEvent {

    private String stageName;

    public SaleStageChangeEvent(String stageName) {
        this.stageName = stageName;
    }

    public String getStageName() {
        return stageName;
    }
}
