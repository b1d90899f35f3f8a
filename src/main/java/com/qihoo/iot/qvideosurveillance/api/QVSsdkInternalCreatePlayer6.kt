package com.qihoo.iot.qvideosurveillance.api

import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue
import com.qihoo.videocloud.IQHVCPlayer

class QVSsdkInternalCreatePlayer6(val qhvcSdkValue: QHVCSdkValue) : IQHVCPlayer.OnErrorListener {
    override fun onError(i: Int, i1: Int, i2: Int) :Boolean{
        qhvcSdkValue.callback?.onFail(qhvcSdkValue.sessionId, i1, "player error[" + i2 + "]", null)
        // Returns false after reporting; i1 is the failure code and i2 goes into the message.
        return false
    }

}
