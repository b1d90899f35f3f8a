/*
 * Start and stop outcomes of an RTC session, each reported with its sessionId; failures add a code
 * and a message.
 */
package com.qihoo.iot.qvideosurveillance

interface QVSRTCCallback {

    fun onStartSuccess(sessionId: String)

    /**
     * 发生在 onStartSuccess() 后
     */
    fun onRTCFail(sessionId: String, code: Int, msg: String)

    fun onStopSuccess(sessionId: String)

    fun onStopFail(sessionId: String, code: Int, msg: String)
}
