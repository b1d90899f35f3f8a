/*
 * Gives every QVSRTCCallback method an empty body, so subclasses override only the RTC events they
 * handle.
 */
package com.qihoo.iot.qvideosurveillance

abstract class QVSRTCCallbackAdapter : QVSRTCCallback {
    override fun onRTCFail(sessionId: String, code: Int, msg: String) {
    }

    override fun onStartSuccess(sessionId: String) {
    }

    override fun onStopFail(sessionId: String, code: Int, msg: String) {
    }

    override fun onStopSuccess(sessionId: String) {
    }
}
