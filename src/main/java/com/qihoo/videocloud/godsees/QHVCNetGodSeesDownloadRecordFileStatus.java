/*
 * Holds one read-only snapshot of a record-file download: its state code, the requested and actual
 * time range, how much has been downloaded, two system timestamps and a secondary error code.
 * Every field is set once in the constructor and is exposed only through getters, so reporting a
 * new state means building a new instance.
 */
package com.qihoo.videocloud.godsees;

public class QHVCNetGodSeesDownloadRecordFileStatus {
    /**
     * These three values are what downloadStatus is meant to hold, but the constructor stores
     * whatever int it is given without checking it against them.
     */
    public static final int QHVC_NET_GODSEES_DOWNLOAD_ING = 1; //正在下载中
    public static final int QHVC_NET_GODSEES_DOWNLOAD_PAUSE = 2; //下载暂停
    public static final int QHVC_NET_GODSEES_DOWNLOAD_SUCCESS = 3; //下载完成

    private int downloadStatus;
    //下载状态
    //1表示正在下载中
    //2表示暂停
    //3正常结束下载
    private long userStartTimeMs;
    private long userEndTimeMs;
    private long realStartTimeMs; //实际开始时间
    private long currentDownloadTimeMs; //当前已下载的时间
    private long startDownloadSystemTimeMs;
    private long lastDownloadSystemTimeMs;
    private int secondErrorCode; //二次错误码
    /**
     * Arguments are positional, and six of them are longs that are easy to swap. Keep the order:
     * user start, user end, real start, current download, start download system time, last
     * download system time.
     */
    public QHVCNetGodSeesDownloadRecordFileStatus(int downloadStatus, long userStartTimeMs, long userEndTimeMs, long realStartTimeMs
            , long currentDownloadTimeMs, long startDownloadSystemTimeMs, long lastDownloadSystemTimeMs, int secondErrorCode) {

        this.downloadStatus = downloadStatus;
        this.userStartTimeMs = userStartTimeMs;
        this.userEndTimeMs = userEndTimeMs;
        this.realStartTimeMs = realStartTimeMs;
        this.currentDownloadTimeMs = currentDownloadTimeMs;
        this.startDownloadSystemTimeMs = startDownloadSystemTimeMs;
        this.lastDownloadSystemTimeMs = lastDownloadSystemTimeMs;
        this.secondErrorCode = secondErrorCode;

    }

    public int getDownloadStatus() {
        return this.downloadStatus;
    }

    public long getUserStartTimeMs() {
        return this.userStartTimeMs;
    }

    public long getUserEndTimeMs() {
        return this.userEndTimeMs;
    }

    public long getRealStartTimeMs() {
        return this.realStartTimeMs;
    }

    public long getCurrentDownloadTimeMs() {
        return this.currentDownloadTimeMs;
    }

    public long getStartDownloadSystemTimeMs() {
        return this.startDownloadSystemTimeMs;
    }

    public long getLastDownloadSystemTimeMs() {
        return this.lastDownloadSystemTimeMs;
    }

    public int getSecondErrorCode() {
        return this.secondErrorCode;
    }


    @Override
    public String toString() {
        // Builds a space-separated list of name and value pairs that begins with a leading space,
        // for example " downloadStatus: 1 userStartTimeMs: 0 ...". secondErrorCode is not part of
        // this text and is available only through its getter.
        String str = "";
        str += " downloadStatus: " + this.downloadStatus;

        str += " userStartTimeMs: " + this.userStartTimeMs;

        str += " userEndTimeMs: " + this.userEndTimeMs;

        str += " realStartTimeMs: " + this.realStartTimeMs;

        str += " currentDownloadTimeMs: " + this.currentDownloadTimeMs;

        str += " startDownloadSystemTimeMs: " + this.startDownloadSystemTimeMs;

        str += " lastDownloadSystemTimeMs: " + this.lastDownloadSystemTimeMs;

        return str;
    }
}
