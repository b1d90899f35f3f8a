/*
 * Callbacks for one playback attempt. Every method carries the sessionId it belongs to, so one
 * listener can follow several sessions. Failures share one shape of code, msg and optional
 * throwable and are split by stage, while success events hand over the IQHVCPlayerAdvanced
 * instance for the caller to control.
 */
package com.qihoo.iot.qvideosurveillance

import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue
import com.qihoo.qiotlink.bean.RateModel
import com.qihoo.videocloud.IQHVCPlayerAdvanced

/**
 * Listeners that need only some events can extend QVSPlayCallbackAdapter, which leaves only
 * onSuccess and onPlayerPrepared to implement.
 */
interface QVSPlayCallback {
    /**
     * 创建播放器成功
     * 播放地址为直播、直播流开启成功、网络畅通时调用
     */
    fun onSuccess(sessionId: String, qhvcPlayer: IQHVCPlayerAdvanced, qhvcSdkValue: QHVCSdkValue)

    /**
     * 创建播放器过程失败
     */
    fun onFail(sessionId: String, code: Int, msg: String, throwable: Throwable?)


    /**
     * 获取播放地址
     */
    fun onGetVCloudInfoFail(sessionId: String, code: Int, msg: String, throwable: Throwable?)

    /**
     * 下载播放所需配置资源
     */
    fun onCreatePlayerFail(sessionId: String, code: Int, msg: String, throwable: Throwable?)

    /**
     * 播放器创建完毕，可进行播放操作
     */
    fun onPlayerPrepared(sessionId: String, qhvcPlayer: IQHVCPlayerAdvanced)

    /**
     * 视频流尺寸变化
     */
    fun onVideoSizeChanged(sessionId: String, qhvcPlayer: IQHVCPlayerAdvanced, width: Float, height: Float)

    /**
     *  发送启动加入直播服务请求
     */
    fun onStartServiceFail(sessionId: String, code: Int, msg: String, throwable: Throwable?)


    /**
     * 拉流操作（包括发送拉流请求以及启动开播服务请求）操作异常问题
     */
    fun onPullDataStreamFail(sessionId: String, code: Int, msg: String, throwable: Throwable?)

    /**
     * Carries only the session id, unlike onPullDataStreamFail, which adds code, msg and
     * throwable.
     */
    fun onPullDataStreamSuccess(sessionId: String)

    /**
     * 播放器视频流码率回调
     * 该回调为打点数值，表明在 1s 内的码率
     */
    fun onPlayerNetRateChanged(sessionId: String, rateModel: RateModel)

    /*
    Metadata 信息相关的 Callback
     */

    /**
     * 视频流数据缓冲进度
     * progress: 数值在 0 - 100 之间
     */
    fun onBufferingProgress(sessionId: String, progress: Int)

    /**
     * 缓冲中
     * 输出缓冲进度条
     */
    fun onBufferingStart(sessionId: String)

    /**
     * 缓冲结束
     * 隐藏缓冲进度条
     */
    fun onBufferingStop(sessionId: String)
}
