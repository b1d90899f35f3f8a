/*
 * Reports success, or failure with a code, message and optional cause.
 */
package com.qihoo.iot.qvideosurveillance

interface StartServiceCallback {

    abstract fun onSuccess()

    abstract fun onFail(code: Int, msg: String, throwable: Throwable?)
}
