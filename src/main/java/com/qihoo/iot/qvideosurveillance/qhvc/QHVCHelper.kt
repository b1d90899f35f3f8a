/*
 * Turns a device's pk and dn into a filled QHVCSdkValue for one playback session, suspending the
 * caller while two network lookups run side by side. One lookup supplies authorization fields and
 * the other supplies code book arrays and intervals, each writing its own fields of one shared
 * object. A failure in either lookup goes to the session's QVSPlayCallback and cancels the
 * suspended call; otherwise the caller resumes once both finish.
 */
package com.qihoo.iot.qvideosurveillance.qhvc

import android.util.Log

import com.qihoo.iot.qvideosurveillance.QVSError
import com.qihoo.iot.qvideosurveillance.QVSPlayCallback
import com.qihoo.iot.qvideosurveillance.net.iot.NetWorkAPI
import com.qihoo.iot.qvideosurveillance.net.iot.QVSException
import com.qihoo.qiotlink.config.QHVCConfig

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Only a companion-level suspend factory; instances carry no state.
 */
class QHVCHelper {
    companion object {
        suspend fun createQhvSDKValue(
            pk: String,
            dn: String,
            sessionId: String,
            sessionType: SessionType,
            callback: QVSPlayCallback
        ): QHVCSdkValue =
            suspendCancellableCoroutine { coroutine ->
                CoroutineScope(Dispatchers.Default).launch {
                    // Caller-supplied fields are set before either task starts, so both tasks and
                    // the final resume see them.
                    val sdkValue = QHVCSdkValue().apply {
                        this.pk = pk
                        this.dn = dn
                        this.sessionType = sessionType
                        this.callback = callback
                        this.sessionId = sessionId
                    }
                    // Runs concurrently with codeBookTask in the same launched scope and writes
                    // only appId, authorization, authTime, randomNum, productId and sn.
                    val deviceTask = async {
                        val param = try {
                            NetWorkAPI.getInstance().getVCloudInfo(pk, dn)
                        } catch (error: QVSException) {
                            callback.onFail(
                                sessionId,
                                error.errorCode,
                                error.message,
                                error
                            )
                            // Cancelling the suspended continuation makes the caller's await end
                            // with cancellation; return@async then skips the field copy, since
                            // param has no value on this path.
                            coroutine.cancel()
                            return@async
                        }
                        try {
                            sdkValue.appId = QHVCConfig.getAppId()
                            sdkValue.authorization = param.vcloud_authorization
                            // A NumberFormatException from these conversions is caught below and
                            // reported with the generic UNKNOW code, not a service error code.
                            sdkValue.authTime = param.vcloud_auth_time.toLong()
                            sdkValue.randomNum = param.vcloud_auth_random_num.toInt()
                            sdkValue.productId = param.vcloud_productid
                            sdkValue.sn = param.device_name
                            Log.e("xx", "data: vcloud info loaded")
                        } catch (error: QVSException) {
                            callback.onFail(
                                sessionId,
                                error.errorCode,
                                error.message,
                                error
                            )
                            coroutine.cancel()
                        } catch (error: NumberFormatException) {
                            callback.onFail(sessionId, QVSError.UNKNOW.code, QVSError.UNKNOW.msg, error)
                            coroutine.cancel()
                        }
                    }
                    // Mirrors deviceTask for the code book; each task reports its own failure, so
                    // onFail can fire once per failed lookup.
                    val codeBookTask = async {
                        val param = try {
                            NetWorkAPI.getInstance().getCodeBook(pk, dn)
                        } catch (error: QVSException) {
                            callback.onFail(
                                sessionId,
                                error.errorCode,
                                error.message,
                                error
                            )
                            coroutine.cancel()
                            return@async
                        }
                        try {
                            sdkValue.indexArray = param.indexArray
                            sdkValue.keyArray = param.keyArray
                            sdkValue.internal = param.interval
                            sdkValue.refreshInterval = param.refreshInterval
                            Log.e("xx", "data: code book loaded")
                        } catch (error: QVSException) {
                            callback.onFail(
                                sessionId,
                                error.errorCode,
                                error.message,
                                error
                            )
                            coroutine.cancel()
                        }
                    }
                    // Waits for both tasks even after a cancel, because each task handles its
                    // failures itself and does not throw them.
                    awaitAll(deviceTask, codeBookTask)
                    // Resuming an already cancelled continuation has no effect on the caller; the
                    // empty lambda is the onCancellation handler, so nothing is released then.
                    coroutine.resume(sdkValue) {

                    }
                }
            }
    }
}
