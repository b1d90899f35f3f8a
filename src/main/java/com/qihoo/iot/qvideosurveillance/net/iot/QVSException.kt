/*
 * Lets SDK errors travel as HttpRequestException, so one catch covers both layers; the code and
 * message come from a QVSError or are given directly, with an optional cause.
 */
package com.qihoo.iot.qvideosurveillance.net.iot

import com.qihoo.iot.qvideosurveillance.QVSError
import com.qihoo.iot.qvideosurveillance.net.http.internal.HttpRequestException

class QVSException : HttpRequestException {
    constructor(error: QVSError) : super(error.code, error.msg, null)

    constructor(code: Int, msg: String) : super(code, msg, null)

    constructor(code: Int, msg: String, throwable: Throwable?) : super(code, msg, throwable)
}
