/*
 * Defines a request that reports its charset and executes itself through an LHttpClient, returning
 * a Response or throwing HttpRequestException, and holds the error codes and messages for each
 * failure kind.
 */
package com.qihoo.iot.qvideosurveillance.net.http.internal.i

import com.qihoo.iot.qvideosurveillance.net.http.LHttpClient
import com.qihoo.iot.qvideosurveillance.net.http.internal.HttpRequestException
import com.qihoo.iot.qvideosurveillance.net.http.internal.Response
import java.nio.charset.Charset

interface IHttpRequest {

    /**
     * Get Request Encode
     * @return request charset
     */
    fun getEncoding(): Charset

    /**
     * Open Connection
     * @param client LHttpClient
     * @return Response
     */
    @Throws(HttpRequestException::class)
    fun execute(client: LHttpClient): Response

    /**
     * Each failure kind pairs a message with its own negative code, -1 through -6, so these codes
     * can never equal a positive HTTP status.
     */
    companion object {
        const val ERROR_RESPONSE_EXCE_MSG = "server response exception"
        const val ERROR_RESPONSE_EXCE_CODE = -1
        const val ERROR_PROTOCOL_EXCE_MSG = "client protocol exception"
        const val ERROR_PROTOCOL_EXCE_CODE = -2
        const val ERROR_IO_EXCE_MSG = "send request data io exception"
        const val ERROR_IO_EXCE_CODE = -3
        const val ERROR_UNKNOWN_EXCE_MSG = "unknow exception"
        const val ERROR_UNKNOWN_EXCE_CODE = -4
        const val ERROR_SSL_EXCE_MSG = "ssl error exception"
        const val ERROR_SSL_EXCE_CODE = -5
        const val ERROR_SOCKET_TIMEOUT_MSG = "socket timeout exception"
        const val ERROR_SOCKET_TIMEOUT_CODE = -6
    }
}
