package com.qihoo.iot.qvideosurveillance.api

import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue
import com.qihoo.videocloud.IQHVCPlayer
import com.qihoo.videocloud.IQHVCPlayerAdvanced

class QVSsdkInternalCreatePlayer2(val qhvcSdkValue: QHVCSdkValue,val qhvcPlayer: IQHVCPlayerAdvanced) : IQHVCPlayer.OnVideoSizeChangedListener {
    override fun onVideoSizeChanged(playerId: Int, width: Int, height: Int) {
        // The playerId argument is dropped; width and height are passed on as the two size values.
        qhvcSdkValue.callback?.onVideoSizeChanged(qhvcSdkValue.sessionId, qhvcPlayer!!, width.toFloat(), height.toFloat())
    }

}
