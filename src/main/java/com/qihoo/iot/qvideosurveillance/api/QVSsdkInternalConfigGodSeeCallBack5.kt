/*
 * Forwards every GodSees error to the session callback's onFail, with the error code as given and
 * the stored session id rather than the listener's sessionId.
 */
package com.qihoo.iot.qvideosurveillance.api

import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue
import com.qihoo.videocloud.api.QHVCNetGodSees

class QVSsdkInternalConfigGodSeeCallBack5(val qhvcSdkValue: QHVCSdkValue) : QHVCNetGodSees.OnGodSeesErrorListener {
    override fun onGodSeesError(sessionId:String?,result:Int) {
        qhvcSdkValue.callback?.onFail(qhvcSdkValue.sessionId, result, "GodSees Error", null)
    }

}
