/*
 * Groups two lists of ReceivedLog with a count for each.
 */
package com.day.likecrm.record.entity;

import java.util.List;

public class ReceivedLogData {

    /**
     * The counts are plain ints kept apart from the lists, so receivedCnt need not equal
     * receivedlist.size(); both start at 0.
     */
    private int receivedCnt;
    private int sendCnt;
    /**
     * Both lists start null, not empty, until their setters run.
     */
    private List<ReceivedLog> receivedlist;
    private List<ReceivedLog> sendlist;

    public int getReceivedCnt() {
        return receivedCnt;
    }

    public void setReceivedCnt(int receivedCnt) {
        this.receivedCnt = receivedCnt;
    }

    public int getSendCnt() {
        return sendCnt;
    }

    public void setSendCnt(int sendCnt) {
        this.sendCnt = sendCnt;
    }

    public List<ReceivedLog> getReceivedlist() {
        return receivedlist;
    }

    public void setReceivedlist(List<ReceivedLog> receivedlist) {
        this.receivedlist = receivedlist;
    }

    public List<ReceivedLog> getSendlist() {
        return sendlist;
    }

    public void setSendlist(List<ReceivedLog> sendlist) {
        this.sendlist = sendlist;
    }

}
