/*
 * Keeps the stream security keys current by polling the codebook. It fetches once, then on each
 * pass stores the index array, key array and interval in the shared QHVCSdkValue, pushes the keys
 * to QHVCNetGodSees, waits and fetches again. A QVSException from any fetch ends the loop through
 * onGetVCloudInfoFail.
 */
package com.qihoo.iot.qvideosurveillance.api

import com.qihoo.iot.qvideosurveillance.net.iot.NetWorkAPI
import com.qihoo.iot.qvideosurveillance.net.iot.QVSException
import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue
import com.qihoo.videocloud.api.QHVCNetGodSees

import kotlinx.coroutines.delay

suspend fun updateSecurityKeysLoop(qhvcSdkValue: QHVCSdkValue) {
  try {
    var model = NetWorkAPI.getInstance().getCodeBook(qhvcSdkValue.pk, qhvcSdkValue.dn)
    while (true) {
      qhvcSdkValue.indexArray = model.indexArray
      qhvcSdkValue.keyArray = model.keyArray
      // The interval from the latest codebook sets the next wait.
      qhvcSdkValue.internal = model.interval

      QHVCNetGodSees.updateGodSeesVideoStreamSecurityKeys(
          qhvcSdkValue.sn,
          qhvcSdkValue.indexArray,
          qhvcSdkValue.keyArray,
          qhvcSdkValue.refreshInterval
      )
      // An interval of 60 gives delay(60000), which suspends the coroutine without blocking its
      // thread.
      delay(qhvcSdkValue.internal.toLong() * 1000)
      model = NetWorkAPI.getInstance().getCodeBook(qhvcSdkValue.pk, qhvcSdkValue.dn)
    }
  } catch (e: QVSException) {
    qhvcSdkValue.callback?.onGetVCloudInfoFail(qhvcSdkValue.sessionId, e.errorCode, e.message, e)
  }

}
