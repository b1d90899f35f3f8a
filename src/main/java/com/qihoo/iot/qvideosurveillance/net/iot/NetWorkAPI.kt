/*
 * Exposes two device lookups, VCloud info and code book, each in a suspend form that throws and a
 * callback form that runs on a new thread. One shared instance wraps one RealNetWorkAPI and its
 * LHttpClient. Every path builds a model only when the IOTResponse succeeds and its data is a
 * JSONObject; otherwise the error code and message go out through a QVSException or the callback.
 */
package com.qihoo.iot.qvideosurveillance.net.iot

import com.qihoo.iot.qvideosurveillance.QVSError
import com.qihoo.iot.qvideosurveillance.net.http.LHttpClient
import com.qihoo.iot.qvideosurveillance.net.iot.model.CodeBookModel
import com.qihoo.iot.qvideosurveillance.net.iot.model.VCloudModel
import com.qihoo.iot.qvideosurveillance.net.iot.response.APICallback
import com.qihoo.iot.qvideosurveillance.net.iot.response.IOTResponse
import kotlin.concurrent.thread
import org.json.JSONObject

class NetWorkAPI private constructor() {
    private val realNetWorkAPI = RealNetWorkAPI(LHttpClient())

    companion object {
        @Volatile
        private var instance: NetWorkAPI? = null

        @JvmStatic
        fun getInstance(): NetWorkAPI {
            // Double-checked locking: the volatile read skips the lock once the instance exists,
            // and the second null check inside synchronized stops two threads from each creating
            // one.
            return instance ?: synchronized(this) {
                instance ?: NetWorkAPI().also { instance = it }
            }
        }
    }

    /**
     * There is no withContext here, so the blocking HTTP call runs on the caller's dispatcher; a
     * QVSException from the missing-auth check passes straight through.
     */
    internal suspend fun getVCloudInfo(
        productKey: String,
        deviceName: String
    ): VCloudModel {
        val response: IOTResponse = realNetWorkAPI.realGetVCloudInfo(productKey, deviceName)
        if (response.success) {
            if (response.data is JSONObject) {
                val jsonObject: JSONObject = response.data as JSONObject
                val model = VCloudModel(jsonObject)
                return model
            } else {
                // A successful response whose data is not a JSONObject, including null data, is
                // reported as QVSError.UNKNOW.
                throw QVSException(QVSError.UNKNOW)
            }
        } else {
            throw QVSException(response.code, response.msg, response.exception)
        }
    }

    internal suspend fun getCodeBook(
        productKey: String,
        deviceName: String
    ): CodeBookModel {
        val response: IOTResponse = realNetWorkAPI.realGetCodeBook(productKey, deviceName)
        if (response.success) {
            if (response.data is JSONObject) {
                val jsonObject: JSONObject = response.data as JSONObject
                val model = CodeBookModel(jsonObject)
                return model
            } else {
                throw QVSException(QVSError.UNKNOW)
            }
        } else {
            throw QVSException(response.code, response.msg, response.exception)
        }
    }


    fun getVCloudInfo(
        productKey: String,
        deviceName: String,
        callback: APICallback<VCloudModel>
    ) {
        // The callback is invoked on this worker thread, not the caller's, in both the success and
        // the error case.
        thread {
            // Only the precondition QVSException can escape the real call, because it converts
            // HttpRequestException itself; catching it here turns it into an error response so the
            // callback still fires.
            val response = try {
                realNetWorkAPI.realGetVCloudInfo(productKey, deviceName)
            } catch (e: QVSException) {
                IOTResponse(e.errorCode, e.message, e)
            }
            if (response.success) {
                if (response.data is JSONObject) {
                    val jsonObject: JSONObject = response.data as JSONObject
                    val item = VCloudModel(jsonObject)
                    callback.onSuccess(item)
                } else {
                    val error: QVSError = QVSError.UNKNOW
                    callback.onError(error.code, error.msg, QVSException(error))
                }
            } else {
                callback.onError(response.code, response.msg, response.exception)
            }
        }

    }

    fun getCodeBook(
        productKey: String,
        deviceName: String,
        callback: APICallback<CodeBookModel>
    ) {
        // Same flow as the callback form of getVCloudInfo, but it builds a CodeBookModel.
        thread {
            val response = try {
                realNetWorkAPI.realGetCodeBook(productKey, deviceName)
            } catch (e: QVSException) {
                IOTResponse(e.errorCode, e.message, e)
            }
            if (response.success) {
                if (response.data is JSONObject) {
                    val jsonObject: JSONObject = response.data as JSONObject
                    val item = CodeBookModel(jsonObject)
                    callback.onSuccess(item)
                } else {
                    val error: QVSError = QVSError.UNKNOW
                    callback.onError(error.code, error.msg, QVSException(error))
                }
            } else {
                callback.onError(response.code, response.msg, response.exception)
            }
        }
    }
}
