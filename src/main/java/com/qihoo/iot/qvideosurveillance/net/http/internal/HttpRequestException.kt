/*
 * Carries the negative errorCode that HttpGetRequest assigns to each kind of failure.
 */
package com.qihoo.iot.qvideosurveillance.net.http.internal

open class HttpRequestException @JvmOverloads constructor(
        val errorCode: Int = 0, override val message: String, throwable: Throwable? = null
) : Exception(message, throwable)
