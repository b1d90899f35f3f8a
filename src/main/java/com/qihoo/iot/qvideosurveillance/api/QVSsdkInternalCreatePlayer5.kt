package com.qihoo.iot.qvideosurveillance.api

import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue
import com.qihoo.videocloud.IQHVCPlayer

class QVSsdkInternalCreatePlayer5(val qhvcSdkValue: QHVCSdkValue) : IQHVCPlayer.OnBufferingEventListener {
    override fun onBufferingStart(playerId: Int) {
        qhvcSdkValue.callback?.onBufferingStart(qhvcSdkValue.sessionId)
    }

    override fun onBufferingProgress(playerId: Int, progress: Int) {
        // Only progress is passed on as the progress value; the playerId argument is ignored in all
        // three events.
        qhvcSdkValue.callback?.onBufferingProgress(qhvcSdkValue.sessionId,progress)
    }

    override fun onBufferingStop(playerId: Int) {
        qhvcSdkValue.callback?.onBufferingStop(qhvcSdkValue.sessionId)
    }

}
