/*
 * Base class for QVSPlayCallback listeners. It supplies bodies for the buffering, rate, size,
 * stream and failure callbacks, so a subclass writes only what it needs. onSuccess and
 * onPlayerPrepared stay abstract and must be implemented.
 */
package com.qihoo.iot.qvideosurveillance

import com.qihoo.qiotlink.bean.RateModel
import com.qihoo.videocloud.IQHVCPlayerAdvanced

abstract class QVSPlayCallbackAdapter: QVSPlayCallback {
    override fun onBufferingProgress(sessionId: String, progress: Int) {
    }

    override fun onBufferingStart(sessionId: String) {
    }

    override fun onBufferingStop(sessionId: String) {
    }

    override fun onCreatePlayerFail(sessionId: String, code: Int, msg: String, throwable: Throwable?) {
    }

    /**
     * Empty, like most defaults here: a subclass that does not override a failure callback never
     * learns of that failure.
     */
    override fun onFail(sessionId: String, code: Int, msg: String, throwable: Throwable?) {
    }

    override fun onGetVCloudInfoFail(sessionId: String, code: Int, msg: String, throwable: Throwable?) {
        TODO("Not yet implemented")
    }

    override fun onPlayerNetRateChanged(sessionId: String, rateModel: RateModel) {
    }

    override fun onPullDataStreamFail(sessionId: String, code: Int, msg: String, throwable: Throwable?) {
    }

    override fun onPullDataStreamSuccess(sessionId: String) {
    }

    override fun onStartServiceFail(sessionId: String, code: Int, msg: String, throwable: Throwable?) {
    }

    override fun onVideoSizeChanged(sessionId: String, qhvcPlayer: IQHVCPlayerAdvanced, width: Float, height: Float) {
    }
}
