package com.qihoo.qiotlink.bean;

/**
 * One recorded span of a timeline, in milliseconds.
 */
public class RecordTime {
    private long startTime;
    private long endTime;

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
