/*
 * Describes one entry on a recording timeline. An entry is either a span given by a start and a
 * duration in milliseconds, or a time point with a user flag. It also has a record type and an
 * optional set of background image ids. Each of the four constructors fills a different subset of
 * fields. Fields a constructor does not set keep their defaults: -1 for recordType, userFlag and
 * timePoint, and 0 or null for the rest. Setters can change the time, type and flag fields later,
 * but the background image fields are set only by the six-argument constructor.
 */
package com.qihoo.videocloud.godsees;

import java.util.Arrays;

public class QHVCNetGodSeesRecordTimeline {
    private long startMS;
    private long durationMS;
    /**
     * -1 marks a value that was never supplied. A constructor that leaves one of these three out
     * keeps the -1.
     */
    private int recordType = -1;
    private int userFlag = -1;
    private int timePoint = -1;

    /**
     * The count is stored exactly as passed and is not checked against the length of the id array.
     */
    private int mBackgroundImageNum;
    private long[] mBackgroundImageId;

    public QHVCNetGodSeesRecordTimeline(int recordType, int timePoint, int userFlag) {
        this.recordType = recordType;
        this.timePoint = timePoint;
        this.userFlag = userFlag;
    }

    public QHVCNetGodSeesRecordTimeline(int recordType, long startMS, long durationMS) {
        this.recordType = recordType;
        this.startMS = startMS;
        this.durationMS = durationMS;
    }

    public QHVCNetGodSeesRecordTimeline(int recordType, long startMS, long durationMS, int userFlag,
                                        int backgroundImageNum, long[] backgroundImageId) {
        this.recordType = recordType;
        this.startMS = startMS;
        this.durationMS = durationMS;
        this.userFlag = userFlag;
        this.mBackgroundImageNum = backgroundImageNum;
        // The caller's array reference is stored, not copied, so later changes to that array show
        // through getBackgroundImageId.
        this.mBackgroundImageId = backgroundImageId;
    }

    public QHVCNetGodSeesRecordTimeline(long startMS, long durationMS) {
        this.startMS = startMS;
        this.durationMS = durationMS;

        // This repeats the field default; userFlag and timePoint are also left at -1 here.
        recordType = -1;
    }

    public int getUserFlag() {
        return userFlag;
    }

    public void setUserFlag(int userFlag) {
        this.userFlag = userFlag;
    }

    public int getTimePoint() {
        return timePoint;
    }

    public void setTimePoint(int timePoint) {
        this.timePoint = timePoint;
    }

    public long getStartMS() {
        return startMS;
    }

    public void setStartMS(long startMS) {
        this.startMS = startMS;
    }

    public long getDurationMS() {
        return durationMS;
    }

    public void setDurationMS(long durationMS) {
        this.durationMS = durationMS;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public int getRecordType() {
        return recordType;
    }

    public int getBackgroundImageNum() {
        return mBackgroundImageNum;
    }

    public long[] getBackgroundImageId() {
        return mBackgroundImageId;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the ids as, for example, [3, 7], or prints null when the entry
        // was built by a constructor that takes no image ids.
        return " QHVCNetGodSeesRecordTimeline{" +
                "startMS=" + startMS +
                ", durationMS=" + durationMS +
                ", recordType=" + recordType +
                ", userFlag=" + userFlag +
                ", timePoint=" + timePoint +
                ", mBackgroundImageNum=" + mBackgroundImageNum +
                ", mBackgroundImageId=" + Arrays.toString(mBackgroundImageId) +
                '}';
    }
}
