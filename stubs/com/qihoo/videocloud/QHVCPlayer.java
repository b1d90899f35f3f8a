// Stand-in for the vendor's native video player (QHVCPlayer): no decoder. It keeps the data source
// and state it is given, reports prepared/size/first frame to its listeners on the main thread,
// counts the stream bytes written to it and writes a recording as those bytes.
package com.qihoo.videocloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.Map;

public class QHVCPlayer implements IQHVCPlayerAdvanced {
    private static int sNextId = 1;
    private final int playerId = sNextId++;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String url;
    private boolean playing, paused, mute;
    private int position;
    private long bytes;
    private String recordPath;
    private OnRecordListener recordListener;
    private OnPreparedListener preparedListener;
    private OnInfoListener infoListener;
    private OnVideoSizeChangedListener sizeListener;
    private OnPlayerNetStatsListener statsListener;

    public QHVCPlayer(Context context) {
    }

    @Override
    public int getPlayerId() {
        return playerId;
    }

    @Override
    public void setDataSource(int playType, String url, String channelId, String userId, Map<String, Object> options) {
        this.url = url;
    }

    @Override
    public void setDisplay(View view) {
    }

    /** Prepared, a 16:9 size and the first frame rendered (info 2012), in that order. */
    @Override
    public void prepareAsync() {
        handler.post(() -> {
            if (preparedListener != null) preparedListener.onPrepared();
            if (sizeListener != null) sizeListener.onVideoSizeChanged(playerId, 1280, 720);
            if (infoListener != null) infoListener.onInfo(playerId, 2012, 0);
        });
    }

    @Override
    public void start() {
        playing = true;
        paused = false;
    }

    @Override
    public void pause() {
        paused = true;
        playing = false;
    }

    @Override
    public void stop() {
        playing = false;
        paused = false;
    }

    @Override
    public void release() {
        stop();
        url = null;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public int getCurrentPosition() {
        return position;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public void seekTo(int ms, boolean accurate) {
        position = ms;
    }

    @Override
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    @Override
    public boolean isMute() {
        return mute;
    }

    /** Nothing is drawn here, so there is no drawing to stop. */
    @Override
    public void disableRender(boolean disable) {
    }

    @Override
    public void setPlayBackRate(float rate) {
    }

    @Override
    public void writeStream(int playerId, int type, long data, int length, long dts, long pts, int flag, long sequence) {
        bytes += length;
        if (statsListener != null) {
            statsListener.onPlayerNetStats(playerId, bytes, 0, 0, 0, 0, bytes * 8, dts, 0, 0);
        }
    }

    @Override
    public int startRecorder(String path, String format, Map<String, Object> options, OnRecordListener listener) {
        recordPath = path;
        recordListener = listener;
        return 0;
    }

    /** Writes the recording (the stream byte count, as text) and reports it. */
    @Override
    public int stopRecorder() {
        if (recordPath == null) {
            return -1;
        }
        try (FileOutputStream out = new FileOutputStream(recordPath)) {
            out.write(String.valueOf(bytes).getBytes());
            if (recordListener != null) recordListener.onRecordSuccess();
        } catch (Exception e) {
            if (recordListener != null) recordListener.onRecordFailed(-1);
        }
        recordPath = null;
        return 0;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        sizeListener = listener;
    }

    @Override
    public void setOnBufferingEventListener(OnBufferingEventListener listener) {
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    @Override
    public void setOnProgressChangeListener(onProgressChangeListener listener) {
    }

    @Override
    public void setOnPlayerNetStatsListener(OnPlayerNetStatsListener listener) {
        statsListener = listener;
    }
}
