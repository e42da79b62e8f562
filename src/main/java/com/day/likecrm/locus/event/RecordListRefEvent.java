/*
 * Event holding a trackType and a recorder string, set only by the constructor and read through
 * getters.
 */
package com.day.likecrm.locus.event;

public class RecordListRefEvent {

    private String trackType = "";

    private String recorder = "";
    public RecordListRefEvent(String trackType,String recorder) {
        this.trackType = trackType;
        this.recorder =recorder;
    }

    public String getTrackType() {
        return trackType;
    }

    public String getRecorder() {
        return recorder;
    }
}
