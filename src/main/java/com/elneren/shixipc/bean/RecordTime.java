/*
 * Immutable start and end instants in milliseconds. The constructor accepts any pair, including a
 * zero-length span.
 */
package com.elneren.shixipc.bean;

/**
 * A stretch of SD-card recording, in milliseconds.
 */
public class RecordTime {
    private final long startTime;
    private final long endTime;

    public RecordTime(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
