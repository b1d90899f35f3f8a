/*
 * Supplies a QVSRTCListener whose frame callback forwards each frame's native pointer, size,
 * timestamp, channel count and sample rate to QHVCRTCClient.sendAudioFrame, leaving frameType
 * unused.
 */
package com.qihoo.iot.qvideosurveillance.qhvc

import com.qihoo.iot.qvideosurveillance.QVSRTCListener
import com.qihoo.videocloud.rtc.QHVCRTCClient

class RTCHelper {
    companion object {
        fun createQVSRTCListener(): QVSRTCListener {
            return object : QVSRTCListener {
                override fun onGodSeesFrameData(
                    frameType: Int,
                    nativeFrameData: Long,
                    frameSize: Int,
                    ts: Long,
                    nbChannel: Int,
                    sampleRate: Int
                ) {
                    // Passes the native frame pointer on as given; the frame data is not read
                    // here.
                    QHVCRTCClient.sendAudioFrame(
                        nativeFrameData,
                        frameSize,
                        ts,
                        nbChannel,
                        sampleRate
                    )
                }
            }
        }
    }


}
