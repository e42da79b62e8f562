/*
 * Carries three overview figures, posted by DataStatisticsFragment after each successful
 * first-page load. All three are kept as strings exactly as the server sent them.
 */
package com.day.likecrm.sendData.event;

/**
 * @explain 资料总览
 */
public class OverviewEvent {
    public String sendCount;//已发送
    public String readCount;//已阅读
    public String readDepthStr;//阅读深度

    public OverviewEvent(String sendCount, String readCount, String readDepthStr) {
        this.sendCount = sendCount;
        this.readCount = readCount;
        this.readDepthStr = readDepthStr;
    }
}
