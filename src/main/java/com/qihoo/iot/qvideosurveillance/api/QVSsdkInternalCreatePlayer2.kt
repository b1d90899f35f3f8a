package com.qihoo.iot.qvideosurveillance.api

import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue
import com.qihoo.videocloud.IQHVCPlayer
import com.qihoo.videocloud.IQHVCPlayerAdvanced

class QVSsdkInternalCreatePlayer2(val qhvcSdkValue: QHVCSdkValue,val qhvcPlayer: IQHVCPlayerAdvanced) : IQHVCPlayer.OnVideoSizeChangedListener {
    override fun onVideoSizeChanged(i: Int, i1: Int, i2: Int) {
        // The first argument i is dropped; i1 and i2 are passed on as the two size values.
        qhvcSdkValue.callback?.onVideoSizeChanged(qhvcSdkValue.sessionId, qhvcPlayer!!, i1.toFloat(), i2.toFloat())
    }

}
