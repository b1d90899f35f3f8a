/*
 * Reacts to player info events by code. One code turns on the GodSees media-data callback switch
 * for the session and reports a nonzero return as a failure. Another reports a render failure. A
 * third redraws the texture view unless the player is paused, and a fourth pauses the view's
 * surface. Every event is logged first, whatever its code.
 */
package com.qihoo.iot.qvideosurveillance.api

import android.util.Log

import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue
import com.qihoo.videocloud.IQHVCPlayer
import com.qihoo.videocloud.IQHVCPlayerAdvanced
import com.qihoo.videocloud.api.QHVCNetGodSees
import com.qihoo.videocloud.view.QHVCTextureView

class QVSsdkInternalCreatePlayer4(val qhvcSdkValue: QHVCSdkValue, val qhvcPlayer:IQHVCPlayerAdvanced, val qhvcTextureView:QHVCTextureView) : IQHVCPlayer.OnInfoListener {
    override fun onInfo(playerId: Int, what: Int, extra: Int) {
        Log.e("xxxxxxxxxxxxxxxxxxxxxx",""+playerId.toString()+" ___ "+what.toString()+" "+extra.toString())
        // Only `what` picks the action; playerId and extra are just logged, and codes not listed here
        // do nothing more.
        if (what == 2017) {
            // The switch value 1 is sent with the stored session id.
            val ret = QHVCNetGodSees.mediaDataCallbackSwitch(qhvcSdkValue.sessionId, 1)
            if (ret != 0) {
                // Here the failure code is the switch call's return value, not the info code.
                qhvcSdkValue.callback?.onFail(qhvcSdkValue.sessionId, ret, "QHVC_NET_GODSEES_ERROR", null)
            }
        } else if (what == 2001) {
        } else if (what == 2013) {
            // For this event the info code itself becomes the failure code.
            qhvcSdkValue.callback?.onFail(qhvcSdkValue.sessionId, what, "INFO_DEVICE_RENDER_ERR", null)
        } else if (what == 2010) {
            if(!qhvcPlayer.isPaused()) {
                qhvcTextureView.render_proc(1,0)
            }
        } else if (what == 2014) {
            qhvcTextureView?.pauseSurface()
        }
    }

}
