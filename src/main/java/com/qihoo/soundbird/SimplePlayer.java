/*
 * Plays a single audio file or raw resource with MediaPlayer and reports completion or failure
 * through a callback. play() releases any current player, builds a new one from mFilePath when it
 * is set or else from mFileRes, asks AudioFocusManager for focus and starts it. stop() releases
 * the player and gives focus back. When playback completes, the completion listener releases the
 * player and then either replays while a repeat count remains or tells the callback it is done.
 */
package com.qihoo.soundbird;

import android.content.Context;
import android.media.MediaPlayer;

public class SimplePlayer {
    private Context mContext;
    private MediaPlayer mMediaPlayer;
    private String mFilePath;
    private int mFileRes = 0;
    /**
     * -1 means leave the player's stream type at its default.
     */
    private int mAudioStreamType = -1;
    private int mLoop = 0;
    private SimplePlayerCallback simplePlayerCallback;

    public interface SimplePlayerCallback {
        void onPlayCompletion();
        void onPlayError();
    }

    public SimplePlayer(Context context) {
        this(context, -1);
    }

    public SimplePlayer(Context context, int audioStreamType) {
        this.mContext = context;
        this.mAudioStreamType = audioStreamType;
    }

    public void play() {
        if (mMediaPlayer != null) {
            stop();
        }
        if (mFilePath == null) {
            // With no path the resource id is used; MediaPlayer.create returns an already prepared
            // player.
            mMediaPlayer = MediaPlayer.create(mContext, mFileRes);
            if (mAudioStreamType != -1) {
                mMediaPlayer.setAudioStreamType(mAudioStreamType);
            }
        } else {
            // A path source is prepared synchronously. A failure there is reported through onPlayError.
            mMediaPlayer = new MediaPlayer();
            if (mAudioStreamType != -1) {
                mMediaPlayer.setAudioStreamType(mAudioStreamType);
            }
            try {
                mMediaPlayer.setDataSource(mFilePath);
                mMediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                mMediaPlayer.release();
                mMediaPlayer = null;
                if(simplePlayerCallback != null) {
                    simplePlayerCallback.onPlayError();
                }
                return;
            }
        }
        mMediaPlayer.setOnCompletionListener(completionListener);
        try {
            AudioFocusManager.requestAudioFocus(mContext,null);
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Focus is handed back when start fails, since the request above may have taken it.
            AudioFocusManager.abandonAudioFocus(mContext,null);
            if(simplePlayerCallback != null) {
                simplePlayerCallback.onPlayError();
            }
        }
    }

    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            AudioFocusManager.abandonAudioFocus(mContext,null);
        }
    }

    public void stop() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
                // The player is released in finally even if stop or reset throws, and focus is
                // returned either way.
                mMediaPlayer.reset();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mMediaPlayer.release();
                AudioFocusManager.abandonAudioFocus(mContext,null);
            }
            mMediaPlayer = null;
        }
    }

    /**
     * 设置音频播放的资源
     */
    public void setPath(String path) {
        this.mFilePath = path;
    }

    /**
     * 设置音频播放的资源
     */
    public void setFileRes(int fileRes) {
        this.mFileRes = fileRes;
    }

    /**
     * 循环播放
     */
    public void setLoop(int loop) {
        // Stores the number of replays after the first play: setLoop(3) keeps 2, so the completion
        // listener replays twice for three plays in all. The count is used up by those replays and
        // is not restored.
        this.mLoop = loop - 1;
    }


    public int getDuration() {
        // Both getters return 0 while the player is paused or stopped, not only when no player
        // exists.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            return mMediaPlayer.getDuration();
        }
        return 0;
    }

    public int getCurrentPosition() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    // 播放完成时执行的动作
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            AudioFocusManager.abandonAudioFocus(mContext,null);
            stop();
            // Each completion releases the player, so a replay builds a fresh one through play().
            if (mLoop > 0) {
                mLoop--;
                play();
            } else {
                if(simplePlayerCallback != null) {
                    simplePlayerCallback.onPlayCompletion();
                }
            }
        }
    };

    public void setSimplePlayerCallback(SimplePlayerCallback simplePlayerCallback) {
        this.simplePlayerCallback = simplePlayerCallback;
    }
}
