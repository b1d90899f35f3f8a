package com.qihoo.iot.qvideosurveillance.api

import android.util.Log

import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue
import com.qihoo.videocloud.IQHVCPlayer
import com.qihoo.videocloud.IQHVCPlayerAdvanced
import com.qihoo.videocloud.api.QHVCNetGodSees
import com.qihoo.videocloud.view.QHVCTextureView

class QVSsdkInternalCreatePlayer4(val qhvcSdkValue: QHVCSdkValue, val qhvcPlayer:IQHVCPlayerAdvanced, val qhvcTextureView:QHVCTextureView) : IQHVCPlayer.OnInfoListener {
    override fun onInfo(i: Int, i1: Int, i2: Int) {
        Log.e("xxxxxxxxxxxxxxxxxxxxxx",""+i.toString()+" ___ "+i1.toString()+" "+i2.toString())
        // Only i1 picks the action; i and i2 are just logged, and codes not listed here do nothing
        // more.
        if (i1 == 2017) {
            val ret = QHVCNetGodSees.mediaDataCallbackSwitch(qhvcSdkValue.sessionId, 1)
            // A nonzero return from turning on media data callbacks is reported as a failure,
            // using that return as the code.
            if (ret != 0) {
                qhvcSdkValue.callback?.onFail(qhvcSdkValue.sessionId, ret, "QHVC_NET_GODSEES_ERROR", null)
            }
        } else if (i1 == 2001) {
        } else if (i1 == 2013) {
            qhvcSdkValue.callback?.onFail(qhvcSdkValue.sessionId, i1, "INFO_DEVICE_RENDER_ERR", null)
        } else if (i1 == 2010) {
            // Renders only while the player is not paused.
            if(!qhvcPlayer.isPaused()) {
                qhvcTextureView.render_proc(1,0)
            }
        } else if (i1 == 2014) {
            qhvcTextureView?.pauseSurface()
        }
    }

}
