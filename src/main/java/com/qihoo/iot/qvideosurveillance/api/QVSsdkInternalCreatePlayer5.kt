package com.qihoo.iot.qvideosurveillance.api

import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue
import com.qihoo.videocloud.IQHVCPlayer

class QVSsdkInternalCreatePlayer5(val qhvcSdkValue: QHVCSdkValue) : IQHVCPlayer.OnBufferingEventListener {
    override fun onBufferingStart(i: Int) {
        qhvcSdkValue.callback?.onBufferingStart(qhvcSdkValue.sessionId)
    }

    override fun onBufferingProgress(i: Int, i1: Int) {
        // Only i1 is passed on as the progress value; the i argument is ignored in all three
        // events.
        qhvcSdkValue.callback?.onBufferingProgress(qhvcSdkValue.sessionId,i1)
    }

    override fun onBufferingStop(i: Int) {
        qhvcSdkValue.callback?.onBufferingStop(qhvcSdkValue.sessionId)
    }

}
