/*
 * Reports the GodSees pull-stream result to the session callback: result 0 is success with the
 * listener's sessionId, and any other value is a failure carrying that code and the stored session
 * id.
 */
package com.qihoo.iot.qvideosurveillance.api

import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue
import com.qihoo.videocloud.api.QHVCNetGodSees

class QVSsdkInternalConfigGodSeeCallBack4(val qhvcSdkValue: QHVCSdkValue) : QHVCNetGodSees.OnGodSeesPullStreamSucceedListener {
    override fun onGodSeesPullStreamSucceed(sessionId:String?,result:Int) {
        if (result == 0) {
            qhvcSdkValue.callback?.onPullDataStreamSuccess(sessionId!!)
        }else {
            qhvcSdkValue.callback?.onPullDataStreamFail(qhvcSdkValue.sessionId, result, "拉流失败", null)
        }
    }

}
