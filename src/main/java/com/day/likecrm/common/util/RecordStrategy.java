/*
 * Contract for a recorder: prepare, start, stop, read amplitude, get or delete its file.
 */
package com.day.likecrm.common.util;

public interface RecordStrategy {

    void ready();

    double getAmplitude();

    String getFilePath();

    void start();

    void stop();

    void deleteOldFile();
}
