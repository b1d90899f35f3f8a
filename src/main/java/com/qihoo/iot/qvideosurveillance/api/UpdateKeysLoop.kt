/*
 * Re-applies one fixed codebook to QHVCNetGodSees over and over: each pass sends the same sn,
 * keys, values and secret_interval, then sleeps for qhvcSdkValue.internal seconds. A QVSException
 * ends the loop through onGetVCloudInfoFail. Other exceptions, including coroutine cancellation,
 * propagate.
 */
package com.qihoo.iot.qvideosurveillance.api

import com.qihoo.iot.qvideosurveillance.net.iot.QVSException
import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue
import com.qihoo.qiotlink.bean.KeysBean
import com.qihoo.videocloud.api.QHVCNetGodSees

import kotlinx.coroutines.delay

suspend fun updateKeysLoop(response: KeysBean, keys: IntArray, values: Array<String>, qhvcSdkValue: QHVCSdkValue) {
  try {
    while (true) {
      response.data.let {
        QHVCNetGodSees.updateGodSeesVideoStreamSecurityKeys(
            it.license.sn,
            keys,
            values,
            response.data.secret_interval
        )
      }

      // internal is read again on every pass; for example, 30 gives delay(30000).
      delay(qhvcSdkValue.internal.toLong() * 1000)
    }
  } catch (e: QVSException) {
    qhvcSdkValue.callback?.onGetVCloudInfoFail(qhvcSdkValue.sessionId, e.errorCode, e.message, e)
  }

}
