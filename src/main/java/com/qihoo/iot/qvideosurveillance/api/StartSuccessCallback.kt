/*
 * Reacts to the service start result: success refreshes security keys through the owner and then
 * requests the license codebook, while failure goes to the caller's callback.
 */
package com.qihoo.iot.qvideosurveillance.api

import android.content.Context

import com.qihoo.iot.qvideosurveillance.StartServiceCallback
import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue
import com.qihoo.qiotlink.manager.QilManager

class StartSuccessCallback(val owner: QVSsdkInternal, val qhvcSdkValue: QHVCSdkValue,
                           val context: Context, val startTime: Long, val endTime: Long) : StartServiceCallback {
    override fun onSuccess() {

      owner.updateSecurityKeys(qhvcSdkValue, false)

                // This runs only after updateSecurityKeys returns, and the codebook reply goes to
                // a callback object built around this instance.
                QilManager.getInstance().getLicenseCodebookWithProductkey(qhvcSdkValue.pk, qhvcSdkValue.dn,QVSsdkInternalStartServiceStartSuccess1OnSuccess1(this))


    }

    override fun onFail(code: Int, msg: String, e: Throwable?) {
        qhvcSdkValue.callback?.onFail(qhvcSdkValue.sessionId, code, msg, e)
    }


}
