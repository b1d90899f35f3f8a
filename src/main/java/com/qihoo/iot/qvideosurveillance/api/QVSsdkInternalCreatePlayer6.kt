package com.qihoo.iot.qvideosurveillance.api

import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue
import com.qihoo.videocloud.IQHVCPlayer

class QVSsdkInternalCreatePlayer6(val qhvcSdkValue: QHVCSdkValue) : IQHVCPlayer.OnErrorListener {
    override fun onError(playerId: Int, what: Int, extra: Int) :Boolean{
        qhvcSdkValue.callback?.onFail(qhvcSdkValue.sessionId, what, "player error[" + extra + "]", null)
        // Returns false after reporting; `what` is the failure code and extra goes into the message.
        return false
    }

}
