// Stand-in for the vendor's native video player SDK (com.qihoo.videocloud player), which is not
// served: the player interface and listeners that the code calls.
package com.qihoo.videocloud;

import android.view.View;

import java.util.Map;

public interface IQHVCPlayer {
    int getPlayerId();

    void setDataSource(int playType, String url, String channelId, String userId, Map<String, Object> options);

    void setDisplay(View view);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void release();

    boolean isPlaying();

    boolean isPaused();

    int getCurrentPosition();

    int getDuration();

    void seekTo(int ms, boolean accurate);

    void setMute(boolean mute);

    boolean isMute();

    void disableRender(boolean disable);

    void setPlayBackRate(float rate);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnBufferingEventListener(OnBufferingEventListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnProgressChangeListener(onProgressChangeListener listener);

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnInfoListener {
        void onInfo(int playerId, int what, int extra);
    }

    interface OnErrorListener {
        boolean onError(int playerId, int what, int extra);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int playerId, int width, int height);
    }

    interface OnBufferingEventListener {
        void onBufferingStart(int playerId);

        void onBufferingProgress(int playerId, int progress);

        void onBufferingStop(int playerId);
    }

    interface OnCompletionListener {
        void onCompletion(int playerId);
    }

    interface onProgressChangeListener {
        void onProgressChange(int playerId, int ms, int reserve);
    }
}
