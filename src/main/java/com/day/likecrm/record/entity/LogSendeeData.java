/*
 * Both lists hold the same person type, so one loop or adapter can show either the readers or the
 * non-readers.
 */
package com.day.likecrm.record.entity;

import java.util.List;

/**
 * The readers and non-readers of a sales log (saleslog/getLogSendeebyRead.do).
 */
public class LogSendeeData {

    /**
     * Either list is null when the reply omits it, so any count shown from it must treat null as
     * zero.
     */
    private List<LogSendeeList> readlist;
    private List<LogSendeeList> unReadlist;

    public List<LogSendeeList> getReadlist() {
        return readlist;
    }

    public void setReadlist(List<LogSendeeList> readlist) {
        this.readlist = readlist;
    }

    public List<LogSendeeList> getUnReadlist() {
        return unReadlist;
    }

    public void setUnReadlist(List<LogSendeeList> unReadlist) {
        this.unReadlist = unReadlist;
    }
}
