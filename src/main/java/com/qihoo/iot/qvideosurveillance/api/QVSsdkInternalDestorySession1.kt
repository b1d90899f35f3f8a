/*
 * Reports a completed GodSees destroy to an optional callback, passing the session id given at
 * construction and ignoring the id the listener receives.
 */
package com.qihoo.iot.qvideosurveillance.api

import com.qihoo.iot.qvideosurveillance.QVSSessionDestoryCallBack
import com.qihoo.videocloud.api.QHVCNetGodSees

class QVSsdkInternalDestorySession1(val callback: QVSSessionDestoryCallBack?, val sessionId: String) : QHVCNetGodSees.OnGodSeesDestroyListener {
    override fun onGodSeesDestroyListener(p0: String?) {
        if (callback != null) {
            callback.onSuccess(sessionId)
        }
    }

}
