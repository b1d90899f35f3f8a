package com.qihoo.videocloud.godsees;

/**
 * One recorded span of a device's timeline as handed to the app: start and length in
 * milliseconds, the user flag and the ids of its background images.
 */
public class QHVCGodSeesRecordTimeline {
    private long startMS;
    private long durationMS;
    private int userFlag = -1;
    private int backgroundImageNum;
    private long[] backgroundImageId;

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

    public int getUserFlag() {
        return userFlag;
    }

    public void setUserFlag(int userFlag) {
        this.userFlag = userFlag;
    }

    public int getBackgroundImageNum() {
        return backgroundImageNum;
    }

    public void setBackgroundImageNum(int backgroundImageNum) {
        this.backgroundImageNum = backgroundImageNum;
    }

    public long[] getBackgroundImageId() {
        return backgroundImageId;
    }

    public void setBackgroundImageId(long[] backgroundImageId) {
        this.backgroundImageId = backgroundImageId;
    }
}
