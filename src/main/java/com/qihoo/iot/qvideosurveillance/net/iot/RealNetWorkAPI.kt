/*
 * Performs the two device lookups as POST requests: each checks SDK preconditions, builds an
 * AuthMethod header and a signed parameter map, then executes through the shared LHttpClient.
 * Transport failures come back as an error IOTResponse rather than an exception; only precondition
 * failures throw QVSException. Signing relies on buildParams collecting all parameters in a sorted
 * TreeMap before sign walks them.
 */
package com.qihoo.iot.qvideosurveillance.net.iot

import com.qihoo.iot.qvideosurveillance.QVSError
import com.qihoo.iot.qvideosurveillance.QVSsdk
import com.qihoo.iot.qvideosurveillance.auth.AuthMethod
import com.qihoo.iot.qvideosurveillance.net.http.LHttpClient
import com.qihoo.iot.qvideosurveillance.net.http.internal.HttpPostRequest
import com.qihoo.iot.qvideosurveillance.net.http.internal.HttpRequestException
import com.qihoo.iot.qvideosurveillance.net.http.internal.Response
import com.qihoo.iot.qvideosurveillance.net.iot.response.IOTResponse
import com.qihoo.qiotlink.config.QHVCConfig
import com.qihoo.qiotlink.qvideosurveillance.utils.Md5Utils
import java.net.URI
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.TreeMap
import kotlin.text.Charsets

internal class RealNetWorkAPI internal constructor(private val httpclient: LHttpClient) {


    fun realGetVCloudInfo(product_key: String, device_name: String): IOTResponse {
        // Thrown before any request work, so buildParams can rely on auth being set when it uses
        // !!.
        if (QVSsdk.api.auth == null) {
            throw QVSException(QVSError.AUTH_MODE)
        }
        val uri: URI = URI.create(QVSNetConstant.DEVICE_GET_V_CLOUD_INFO)
        val header = buildHeader()
        val params: Map<String, String> = buildParams(
            mutableMapOf(
                Pair("product_key", product_key),
                Pair("device_name", device_name)
            )
        )
        val wrapRequest: HttpPostRequest = HttpPostRequest(uri, header, params)
        var response: IOTResponse
        // An HttpRequestException from execute becomes an IOTResponse carrying its code, message
        // and cause.
        try {
            var rawResponse: Response = httpclient.execute(wrapRequest)
            response = IOTResponse(rawResponse)
        } catch (e: HttpRequestException) {
            response = IOTResponse(e.errorCode, e.message, e)
        }

        return response
    }

    fun realGetCodeBook(product_key: String, device_name: String): IOTResponse {
        // Also requires appkey and appSecret; sign appends appSecret to the string it hashes.
        if (QVSsdk.api.appkey.isNullOrBlank() || QVSsdk.api.appSecret.isNullOrBlank()) {
            throw QVSException(QVSError.INIT)
        }
        if (QVSsdk.api.auth == null) {
            throw QVSException(QVSError.AUTH_MODE)
        }
        val uri: URI = URI.create(QVSNetConstant.DEVICE_GET_CODE_BOOK)
        val header = buildHeader()
        val params: Map<String, String> = buildParams(
            mutableMapOf(
                Pair("product_key", product_key),
                Pair("device_name", device_name)
            )
        )
        val wrapRequest: HttpPostRequest = HttpPostRequest(uri, header, params)
        var response: IOTResponse
        try {
            var rawResponse: Response = httpclient.execute(wrapRequest)
            response = IOTResponse(rawResponse)
        } catch (e: HttpRequestException) {
            response = IOTResponse(e.errorCode, e.message, e)
        }
        return response
    }

    /**
     * 构建请求的header
     */
    private fun buildHeader(header: MutableMap<String, String>? = null): Map<String, String> {
        // With no map given, returns a new read-only map; otherwise writes AuthMethod into the
        // caller's map and returns that same map.
        return if (header == null) {
            mapOf(Pair("AuthMethod", QHVCConfig.getAppId()))
        } else {
            header.put("AuthMethod", QHVCConfig.getAppId())
            header
        }
    }

    /**
     * 构建请求的params
     */
    private fun buildParams(params: Map<String, String>? = null): Map<String, String> {

        // A TreeMap keeps keys in ascending order, so sign sees the parameters in a fixed order;
        // copying also leaves the caller's map unchanged.
        val mutableParams = if (params == null) TreeMap<String, String>() else TreeMap(params)


        mutableParams.put(COMMON_KEY_APP_KEY, QHVCConfig.getAppId()!!)
        mutableParams.put(COMMON_KEY_SIGN_METHOD, "MD5")
        mutableParams.put(COMMON_KEY_VER, "1.0.0")
        mutableParams.put(COMMON_KEY_TIME, System.currentTimeMillis().toString())
        // Six independent digits from 0 to 9, so leading zeros are possible, e.g. "047193".
        mutableParams.put(COMMON_KEY_NONCE, getRandom(6))
        // QTAUTH and TAUTH_360 send the auth parameter under auth; every other method, including
        // QIDAUTH and OPENIDAUTH, uses extra.
        mutableParams.put(
            when (QVSsdk.api.auth) {
                AuthMethod.QTAUTH, AuthMethod.TAUTH_360 -> {
                    COMMON_KEY_AUTH
                }
                AuthMethod.QIDAUTH, AuthMethod.OPENIDAUTH -> {
                    COMMON_KEY_EXTRA
                }
                else -> {
                    COMMON_KEY_EXTRA
                }
            },
            URLDecoder.decode(
                QVSsdk.api.auth!!.getRequestParameter(),
                Charsets.UTF_8.displayName()
            )
        )
        // Added last so the signature covers every other parameter but not itself.
        mutableParams.put(
            COMMON_KEY_SIGN,
            sign(mutableParams)
        )
        return mutableParams
    }

    private fun getRandom(digit: Int): String {
        val buffer = StringBuffer()
        for (i in 0 until digit) {
            buffer.append((0..9).random())
        }
        return buffer.toString()
    }

    /**
     * Builds key=value& for each entry in map order, appends appSecret right after the last &,
     * then rewrites URLEncoder's form encoding into percent style before hashing. Example: {a: "x
     * y"} gives a=x+y&, which becomes a=x%20y& followed by the secret. The replacements apply to
     * the secret as well.
     */
    private fun sign(parameter: Map<String, String>): String {
        var queryString = ""
        for ((key, value) in parameter.entries) {
            queryString += URLEncoder.encode(key) + "=" + URLEncoder.encode(value) + "&"
        }
        queryString += QVSsdk.api.appSecret
        val encoded = Md5Utils.encode(
            queryString
                .replace("+", "%20")
                .replace("*", "%2A")
                .replace("%7E", "~")
        )
        // Lowercased so the signature text does not depend on the case Md5Utils returns.
        return encoded.lowercase()
    }

}
