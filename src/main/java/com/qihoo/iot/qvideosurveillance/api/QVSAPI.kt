/*
 * Declares the backend contract that QVSsdk delegates to: initialization with app credentials and
 * two ways to create a session, one for live view with a texture view and options, the other with
 * a start/end time window. It also covers session teardown, RTC start and stop with audio
 * parameters, and four authentication setters. The credentials and the chosen auth method are
 * exposed as mutable nullable properties.
 */
package com.qihoo.iot.qvideosurveillance.api

import android.content.Context

import com.qihoo.iot.qvideosurveillance.QVSPlayCallback
import com.qihoo.iot.qvideosurveillance.QVSRTCCallback
import com.qihoo.iot.qvideosurveillance.QVSSessionDestoryCallBack
import com.qihoo.iot.qvideosurveillance.auth.AuthMethod
import com.qihoo.iot.qvideosurveillance.qhvc.SessionType
import com.qihoo.qiotlink.qvideosurveillance.api.AudioParamLocal
import com.qihoo.videocloud.view.QHVCTextureView

interface QVSAPI {


    fun init(context: Context, appkey: String, appSecret: String)

    fun createSession(
        context: Context,
        pk: String,
        dn: String,
        sessionId: String,
        sessionType: SessionType,
        callback: QVSPlayCallback,
        startTime: Long,
        endTime: Long
    )

    /**
     * The callback is nullable so that the default argument in QVSsdk can pass null.
     */
    fun destorySession(sessionId: String, callback: QVSSessionDestoryCallBack?)

    /**
     * QVSsdk passes a MutableMap here; the player options are written into it.
     */
    fun createSession(
        context: Context,
        pk: String,
        dn: String,
        sessionId: String,
        sessionType: SessionType,
        qhvcTextureView: QHVCTextureView,
        options: MutableMap<String, Any>,
        callback: QVSPlayCallback
    )

    fun startRTC(
        sessionId: String,
        inParam: AudioParamLocal,
        outParam: AudioParamLocal,
        qvsrtcCallback: QVSRTCCallback
    )

    /**
     * The callback is nullable here, although QVSsdk.stopRTC always passes a non-null one.
     */
    fun stopRTC(sessionId: String, qvsrtcCallback: QVSRTCCallback?)

    fun setQTAuthMode(q: String, t: String)

    fun set360TAuthMode(token360: String)

    fun setOpenIdAuthMode(openId: String)

    fun setQIdAuthMode(qid: String)

    var auth: AuthMethod?
    var appSecret: String?
    var appkey: String?
}
