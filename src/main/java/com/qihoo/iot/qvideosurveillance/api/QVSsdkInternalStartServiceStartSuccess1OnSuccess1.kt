/*
 * Handles the key request made while starting the service. On success it does four things in
 * order: it installs the stream security keys in GodSees, copies the license fields into the
 * shared session value, sets device signalling for the sn, and then creates the session. The
 * session's completion goes to a callback built by the owner.
 */
package com.qihoo.iot.qvideosurveillance.api

import com.qihoo.iot.qvideosurveillance.QVSError
import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkWrapper
import com.qihoo.livecloud.tools.DeviceIDUtils
import com.qihoo.qiotlink.bean.KeysBean
import com.qihoo.qiotlink.config.QHVCConfig
import com.qihoo.qiotlink.net.KeyCallBack
import okhttp3.Request
import com.qihoo.videocloud.api.QHVCNetGodSees

class QVSsdkInternalStartServiceStartSuccess1OnSuccess1(val startSuccess: StartSuccessCallback) : KeyCallBack{
    /**
     * Success creates the session; a failure or an error response goes to the caller's onFail, and
     * no session is created on those paths.
     */
    override fun onLoadingBefore(request: Request) {

    }

    override fun onFailure(request: Request, e: java.lang.Exception) {
        // The exception is kept as the cause, and the message is the generic UNKNOW message.
        startSuccess.onFail(QVSError.UNKNOW.code, QVSError.UNKNOW.msg, e)
    }

    override fun onError(response: String) {
        // The raw response text replaces the generic message, and there is no exception.
        startSuccess.onFail(QVSError.UNKNOW.code, response, null)
    }

    override fun onSuccess(response: KeysBean, keys: IntArray, values: Array<String>) {
        val tokenInfoBean = response.data.license
        // Keys are installed for the license sn, using the response's secret interval, before any
        // session exists.
        QHVCNetGodSees.updateGodSeesVideoStreamSecurityKeys(tokenInfoBean.sn, keys, values, response.data.secret_interval);
        startSuccess.qhvcSdkValue.productId = response.data.license.product_id
        startSuccess.qhvcSdkValue.sn = response.data.license.sn
        startSuccess.qhvcSdkValue.authTime = response.data.license.auth_time
        startSuccess.qhvcSdkValue.randomNum = response.data.license.rand_num
        startSuccess.qhvcSdkValue.authorization = response.data.license.authorization
        startSuccess.qhvcSdkValue.internal = response.data.secret_interval
        startSuccess.qhvcSdkValue.appId =  QHVCConfig.getAppId()
        // Signalling is configured for the same sn before createSession runs.
        QHVCNetGodSees.setGodSeesDeviceSupportSignalling(startSuccess.qhvcSdkValue.sn, 3)
        // The arguments are read back from the fields stored just above. sessionType must already
        // be non-null, or the !! throws. The owner's callback receives the same response, keys and
        // values along with the start and end times.
        QHVCSdkWrapper.createSession(
            startSuccess.qhvcSdkValue.productId,
            startSuccess.qhvcSdkValue.sn,
            startSuccess.qhvcSdkValue.authTime,
            startSuccess.qhvcSdkValue.randomNum,
            startSuccess.qhvcSdkValue.authorization,
            startSuccess.qhvcSdkValue.sessionId,
            DeviceIDUtils.getIMEI2(startSuccess.context),
            startSuccess.qhvcSdkValue.sessionType!!,
            startSuccess.owner.obtainCreateSessionCallback(
                startSuccess.qhvcSdkValue,
                response,
                keys,
                values,
                startSuccess.startTime,
                startSuccess.endTime
            )
        )
    }
}
