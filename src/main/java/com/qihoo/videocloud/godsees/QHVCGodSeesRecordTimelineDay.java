/*
 * Immutable pair of a day's time point and user flag. Both are set once in the constructor and
 * read through getters.
 */
package com.qihoo.videocloud.godsees;

/**
 * A day that holds recordings: its time point and user flag.
 */
public class QHVCGodSeesRecordTimelineDay {
    private int timePoint;
    private int userFlag;

    public QHVCGodSeesRecordTimelineDay(int timePoint, int userFlag) {
        this.timePoint = timePoint;
        this.userFlag = userFlag;
    }

    public int getTimePoint() {
        return timePoint;
    }

    public int getUserFlag() {
        return userFlag;
    }

    @Override
    public String toString() {
        // Readable form for logs, for example QHVCGodSeesRecordTimelineDay{timePoint=3,
        // userFlag=0}.
        return "QHVCGodSeesRecordTimelineDay{timePoint=" + timePoint + ", userFlag=" + userFlag + "}";
    }
}
