/*
 * Binds a player to a texture view, sets the decode and decrypt options and the data source, and
 * sends every player event to one QILPlayCallback; stopPlay later tears the pair down. The view
 * and the player are linked to each other before the source is set. All listeners are registered
 * before prepareAsync, which is the last call. The singleton keeps no per-session state, so one
 * instance can drive several players at once, each with its own callback.
 */
package com.qihoo.qiotlink.manager;

import android.content.Context;

import com.qihoo.qiotlink.bean.RateModel;
import com.qihoo.qiotlink.callback.QILPlayCallback;
import com.qihoo.videocloud.IQHVCPlayer;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;
import com.qihoo.videocloud.view.QHVCTextureView;

import java.util.HashMap;
import java.util.Map;

public class QILPlayManager {
    /**
     * volatile lets a thread that skips the lock in getInstance see a fully built instance, as
     * double-checked locking needs.
     */
    private static volatile QILPlayManager qilPlayManager;
    /**
     * The outer check avoids locking once the instance exists. The inner check, under the class
     * lock, stops two racing threads from each creating an instance.
     */
    public static QILPlayManager getInstance(){
        if(qilPlayManager==null){
            synchronized (QILPlayManager.class){
                if(qilPlayManager==null){
                    qilPlayManager=new QILPlayManager();
                }
            }
        }
        return qilPlayManager;
    }
    /**
     * Sent as the player id, the error id and the extra value when setting the data source throws,
     * so the callback can tell this case from errors the player reports.
     */
    private static final int SET_DATA_SOURCE_ERROR = 1001;
    /**
     * 创建播放会话
     * @param context
     * @param videoUrl_
     * @param decodeKey_
     * @param qhvcPlayer
     * @param mQHVCPlayLayout
     * @param options
     * @param qilPlayCallback
     */
    public void createSession(Context context, String videoUrl_, String decodeKey_,
                              final IQHVCPlayerAdvanced qhvcPlayer,   final QHVCTextureView mQHVCPlayLayout,
                              Map<String, Object> options, final QILPlayCallback qilPlayCallback){
        // The view is told to play and given the player, and the player renders into the view.
        // This two-way link is set up before the source is attached.
        mQHVCPlayLayout.onPlay();
        mQHVCPlayLayout.setPlayer(qhvcPlayer);
        qhvcPlayer.setDisplay(mQHVCPlayLayout);
        try {
            // A null map is replaced with a fresh one. A map supplied by the caller is changed in
            // place, so after the call it holds the keys below.
            if (options == null) {
                options = new HashMap<String, Object>();
            }
            // These fixed keys overwrite any entries of the same name that the caller supplied.
            options.put("com.qihoo.videocloud.QHVCPlayer.decodeMode", 10);
            options.put("com.qihoo.videocloud.QHVCPlayer.enableAnalyzeSei",true);
            //内部点播回放处理，需传入密码
            options.put("com.qihoo.videocloud.QHVCPlayer.decrypt_type", 2);
            // The decrypt key is put as given, even when it is null.
            options.put("com.qihoo.videocloud.QHVCPlayer.decrypt_key", decodeKey_);
            qhvcPlayer.setDataSource(1, videoUrl_, "1", "", options);
        } catch (Exception e) {
            qilPlayCallback.onError(SET_DATA_SOURCE_ERROR, SET_DATA_SOURCE_ERROR, SET_DATA_SOURCE_ERROR);
            return;
        }
        qhvcPlayer.setOnPreparedListener(new IQHVCPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                qilPlayCallback.OnPreparedListener(qhvcPlayer);
            }
        });
        qhvcPlayer.setOnInfoListener(new IQHVCPlayer.OnInfoListener() {
            public void onInfo(int playerId, int what, int extra) {
                // Info code 2010 triggers a render only while the player is not paused. Code 2014
                // pauses the view's surface, and 2012 goes to the callback as
                // first-frame-rendered. Every other code is ignored.
                if (what == 2010) {
                    if(mQHVCPlayLayout != null && qhvcPlayer != null && !qhvcPlayer.isPaused()) {
                        mQHVCPlayLayout.render_proc(1L, 0L);
                    }
                } else if (what == 2014) {
                    if(mQHVCPlayLayout != null) {
                        mQHVCPlayLayout.pauseSurface();
                    }
                }else if(what == 2012){
                    qilPlayCallback.onFirstFrameRender(playerId,what,extra);
                }
            }
        });
        qhvcPlayer.setOnErrorListener(new IQHVCPlayer.OnErrorListener() {
            public boolean onError(int playerId, int errId, int extra) {
                // The raw player id, error id and extra value are passed on unchanged; the handler
                // then returns false.
                qilPlayCallback.onError(playerId,errId,extra);
                return false;
            }
        });
        qhvcPlayer.setOnVideoSizeChangedListener(new IQHVCPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int playerId, int width, int height) {
                qilPlayCallback.onVideoSizeChanged(playerId,width,height);
            }
        });

        qhvcPlayer.setOnProgressChangeListener(new IQHVCPlayer.onProgressChangeListener(){
            @Override
            public void onProgressChange(int playId, int ms, int reserve) {
                qilPlayCallback.onProgressChange(playId, ms, reserve);
            }
        });
        // One RateModel is made per session and reused by every stats report. The callback gets
        // the same object each time, with its fields overwritten, so a caller that keeps past
        // values must copy them out.
        final RateModel rateModel=new RateModel();
        qhvcPlayer.setOnPlayerNetStatsListener(new IQHVCPlayerAdvanced.OnPlayerNetStatsListener() {
            @Override
            public void onPlayerNetStats(int playerId, long downStreamVideoBytesPerSecond,
                                         long downStreamAudioBytesPerSecond, long downStreamVideoBufferAVPacketNum,
                                         long downStreamAudioBufferAVPacketNum, long DisplayProgress,
                                         long VideoDecodeFPS, long VideoDisplayFPS, long AudioDecodeFPS,
                                         long AudioDisplayFPS ) {
                rateModel.setPlayerId(playerId);
                rateModel.setDownStreamVideoBytePerSecond(downStreamVideoBytesPerSecond);
                rateModel.setDownStreamAudioBytePerSecond(downStreamAudioBytesPerSecond);
                rateModel.setDownStreamVideoFPS(downStreamVideoBufferAVPacketNum);
                rateModel.setDownStreamAudioFPS(downStreamAudioBufferAVPacketNum);
                rateModel.setFPS(DisplayProgress);
                rateModel.setBitRate(VideoDecodeFPS);
                qilPlayCallback.onNetRateModelCallback(rateModel);
            }
        });
        qhvcPlayer.setOnBufferingEventListener(new IQHVCPlayer.OnBufferingEventListener() {
            @Override
            public void onBufferingStart(int playerId) {
                qilPlayCallback.onBufferingStart(playerId);
            }
            @Override
            public void onBufferingProgress(int playerId, int i) {
                qilPlayCallback.onBufferingProgress(playerId,i);
            }
            @Override
            public void onBufferingStop(int playerId) {
                qilPlayCallback.onBufferingStop(playerId);
            }
        });
        qhvcPlayer.setOnCompletionListener(new IQHVCPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(int playerId) {
                qilPlayCallback.onCompletion(playerId);
            }
        });
        // Preparation starts only after every listener is in place.
        qhvcPlayer.prepareAsync();
    }


    /**
     * Stops the view's rendering first, then stops and releases the player. Both arguments are
     * dereferenced, so neither may be null.
     */
    public void stopPlay(IQHVCPlayerAdvanced qhvcPlayer, QHVCTextureView mQHVCPlayLayout){
        mQHVCPlayLayout.stopRender();
        qhvcPlayer.stop();
        qhvcPlayer.release();
    }

}
