/*
 * Tells the session callback that playback is prepared, passing the stored session id and the
 * player supplied at construction; without a callback nothing happens.
 */
package com.qihoo.iot.qvideosurveillance.api

import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue
import com.qihoo.videocloud.IQHVCPlayer
import com.qihoo.videocloud.IQHVCPlayerAdvanced

class QVSsdkInternalCreatePlayer1(val qhvcSdkValue: QHVCSdkValue,val qhvcPlayer:IQHVCPlayerAdvanced) : IQHVCPlayer.OnPreparedListener {
    override fun onPrepared() {
        qhvcSdkValue.callback?.onPlayerPrepared(qhvcSdkValue.sessionId, qhvcPlayer!!)
    }

}
