// Stand-in for the vendor's native video player SDK: the advanced player interface (stream input,
// local recording, net stats).
package com.qihoo.videocloud;

import java.util.Map;

public interface IQHVCPlayerAdvanced extends IQHVCPlayer {
    void writeStream(int playerId, int type, long data, int length, long dts, long pts, int flag, long sequence);

    int startRecorder(String path, String format, Map<String, Object> options, OnRecordListener listener);

    int stopRecorder();

    void setOnPlayerNetStatsListener(OnPlayerNetStatsListener listener);

    interface OnRecordListener {
        void onRecordSuccess();

        void onRecordFailed(int errorCode);
    }

    interface OnPlayerNetStatsListener {
        void onPlayerNetStats(int playerId, long videoBytesPerSecond, long audioBytesPerSecond, long videoFps,
                              long audioFps, long fps, long bitRate, long dts, long rttMS, long lostRate);
    }
}
