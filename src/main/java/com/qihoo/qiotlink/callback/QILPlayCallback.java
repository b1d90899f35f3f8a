package com.qihoo.qiotlink.callback;

import com.qihoo.qiotlink.bean.RateModel;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;

/**
 * 播放器回调
 */
public interface QILPlayCallback {
    // 出错回调
    void onError(int type, int errorCode, int extra);

    // 播放器匙被创建后回调
    void OnPreparedListener(IQHVCPlayerAdvanced iqhvcPlayerAdvanced);
    // 网络状态回调
    void onNetRateModelCallback(RateModel rateModel);

    // 当前视频分辨率变更回调
    void onVideoSizeChanged(int width, int height, int rotation);

    /**
     * 当播放器出现缓冲的时候回调。
     * @param what 参照{@link QHVCPlayStatus}
     */
    void onBufferingStart(int what);

    /**
     * 当播放器缓冲完毕的时候回调。
     * @param what 参照{@link QHVCPlayStatus}
     */
    void onBufferingStop(int what);

    /**
     * 缓冲进度通知
     * @param bufferingPercent 缓冲百分比
     * @param rate 网速
     */
    void onBufferingProgress(int bufferingPercent, int rate);

    // 首帧渲染上屏
    void onFirstFrameRender(int width, int height, int isHardDecoder);

    /**
     *
     * @param current  媒体当前位置
     * @param duration  媒体总时长
     * @param percent  播放百分比
     */
    void onProgressChange(int current, int duration, int percent);

    /**
     *
     * @param what  切换状态码{@link QHVCPlayStatus}
     */
    void onCompletion(int what);

}
