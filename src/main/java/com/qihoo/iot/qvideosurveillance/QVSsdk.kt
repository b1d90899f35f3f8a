/*
 * Forwards session, stream-type and RTC calls to one QVSAPI instance, a QVSsdkInternal held in the
 * companion object and shared by every QVSsdk. The static init and the Builder's auth setters call
 * that same object, so their effect is not bound to the instance that build() returns. Only the
 * live-view createSession also registers a device-stop listener that reports through the caller's
 * play callback. A companion flag records debug mode for the module.
 */
package com.qihoo.iot.qvideosurveillance

import android.content.Context

import com.qihoo.iot.qvideosurveillance.api.QVSAPI
import com.qihoo.iot.qvideosurveillance.api.QVSsdkInternal
import com.qihoo.iot.qvideosurveillance.qhvc.SessionType
import com.qihoo.qiotlink.config.QilManagerConfig
import com.qihoo.qiotlink.qvideosurveillance.api.AudioParamLocal
import com.qihoo.videocloud.api.QHVCNetGodSees
import com.qihoo.videocloud.view.QHVCTextureView

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class QVSsdk private constructor() {

    fun createSession(
        context: Context,
        pk: String,
        dn: String,
        sessionId: String,
        sessionType: SessionType,
        qhvcTextureView: QHVCTextureView,
        options: MutableMap<String, Any>,
        callback: QVSPlayCallback
    ) {
        api.createSession(context, pk, dn, sessionId, sessionType, qhvcTextureView, options, callback)
        // Registered after the session is created and keyed by the same sessionId. A stop event is
        // passed on as onFail only when both deviceId and errInfo are non-null, with a new empty
        // Throwable because no exception exists.
        QHVCNetGodSees.setOnGodSeesUserRequestDeviceStopListener(sessionId) { deviceId: String?, errCode: Int, errInfo: String? ->
            if (deviceId != null && errInfo != null) {
                callback.onFail(sessionId, errCode, errInfo, Throwable())
            }
        }
    }

    fun createSession(
        context: Context,
        pk: String,
        dn: String,
        sessionId: String,
        sessionType: SessionType,
        callback: QVSPlayCallback,
        startTime: Long,
        endTime: Long
    ) {
        api.createSession(context, pk, dn, sessionId, sessionType, callback, startTime, endTime)
    }

    /**
     * Writes to QilManagerConfig rather than to api or a session, so it takes no sessionId.
     */
    fun setStreamType(qhvcSessionStreamType: Int) {
        QilManagerConfig.setQhvcSessionStreamType(qhvcSessionStreamType)
    }

    @JvmOverloads
    fun destorySession(sessionId: String, callback: QVSSessionDestoryCallBack? = null) {
        api.destorySession(sessionId, callback)
    }

    fun startRTC(
        sessionId: String,
        inParam: AudioParamLocal,
        outParam: AudioParamLocal,
        qsvRTCCallback: QVSRTCCallback
    ) {
        api.startRTC(sessionId, inParam, outParam, qsvRTCCallback)
    }

    fun stopRTC(sessionId: String, qsvRTCCallback: QVSRTCCallback) {
        api.stopRTC(sessionId, qsvRTCCallback)
    }

    /**
     * Each setter calls the shared api at once and returns this for chaining; build() only runs
     * the private constructor.
     */
    class Builder {
        fun settingQtAuthMode(q: String, t: String): Builder {
            api.setQTAuthMode(q, t)
            return this
        }

        fun setting360TAuthMode(token360: String): Builder {
            api.set360TAuthMode(token360)
            return this
        }

        fun setOpenIdAuthMode(openId: String): Builder {
            api.setOpenIdAuthMode(openId)
            return this
        }

        fun setQIDAuthMode(qid: String): Builder {
            api.setQIdAuthMode(qid)
            return this
        }

        fun build() = QVSsdk()

    }

    companion object {
        @JvmStatic
        fun init(context: Context, appkey: String, appSecret: String) {
            api.init(context, appkey, appSecret)
        }

        internal var debugMode = false

        @JvmStatic
        fun isDebug(debug: Boolean) {
            this.debugMode = debug
        }

        internal val api: QVSAPI = QVSsdkInternal()
    }
}
