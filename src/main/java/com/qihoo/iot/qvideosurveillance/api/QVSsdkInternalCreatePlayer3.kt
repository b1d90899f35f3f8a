/*
 * Copies each player network-stats report into one shared RateModel and hands that same object to
 * the session callback, so the model holds the most recent sample.
 */
package com.qihoo.iot.qvideosurveillance.api

import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue
import com.qihoo.qiotlink.bean.RateModel
import com.qihoo.videocloud.IQHVCPlayerAdvanced

class QVSsdkInternalCreatePlayer3(val rateModel: RateModel,val qhvcSdkValue: QHVCSdkValue) : IQHVCPlayerAdvanced.OnPlayerNetStatsListener {
    /**
     * dts, rttMS and lostRate are received but not stored, and any consumer that keeps the model
     * sees later reports overwrite it.
     */
    override fun onPlayerNetStats(playerId: Int, videoBytesPerSecond: Long, audioBytesPerSecond: Long, videoFps: Long, audioFps: Long, fps: Long, bitRate: Long, dts: Long, rttMS: Long, lostRate: Long) {
        rateModel.playerId = playerId
        rateModel.downStreamVideoBytePerSecond = videoBytesPerSecond
        rateModel.downStreamAudioBytePerSecond = audioBytesPerSecond
        rateModel.downStreamVideoFPS = videoFps
        rateModel.downStreamAudioFPS = audioFps
        rateModel.FPS = fps
        rateModel.bitRate = bitRate
        qhvcSdkValue.callback?.onPlayerNetRateChanged(qhvcSdkValue.sessionId, rateModel!!)
    }

}
