/*
 * Holds a single UnreadMenuBean, which other code reads and writes only through the getter and
 * setter.
 */
package com.day.likecrm.main.event;

import com.day.likecrm.main.entity.UnreadMenuBean;

public class WorkNewEvent {

    private UnreadMenuBean totalEntity;

    public UnreadMenuBean getTotalEntity() {
        return totalEntity;
    }

    public void setTotalEntity(UnreadMenuBean totalEntity) {
        this.totalEntity = totalEntity;
    }
}
