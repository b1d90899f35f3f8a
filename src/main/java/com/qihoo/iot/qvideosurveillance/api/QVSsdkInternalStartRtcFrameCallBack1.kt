/*
 * Relays each RTC audio frame to GodSees for the session fixed at construction, passing frame
 * type, data value, length, timestamp, channels and sample rate unchanged; volume reports are
 * ignored.
 */
package com.qihoo.iot.qvideosurveillance.api

import com.qihoo.videocloud.api.QHVCNetGodSees
import com.qihoo.videocloud.rtc.RTCClient

class QVSsdkInternalStartRtcFrameCallBack1(val sessionId: String) : RTCClient.QHVCOneToOneRTCCallBack{
    override fun onVolume(p0: Int, p1: Int) {
    }

    override fun onRtcFrameCallback(frameType: Int, frameData: Long, frameDataLen: Int, dts: Long, nbChannle: Int, sampleRate: Int) {
        QHVCNetGodSees.sendAudio(sessionId,frameType,frameData,frameDataLen,dts,nbChannle,sampleRate)
    }
}
