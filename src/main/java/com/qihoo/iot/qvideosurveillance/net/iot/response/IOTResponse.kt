/*
 * Wraps one API result in one of two ways. A local failure supplies a code, message and exception,
 * and success stays false; otherwise a response body is parsed by ResponseBaseModel.
 */
package com.qihoo.iot.qvideosurveillance.net.iot.response

import com.qihoo.iot.qvideosurveillance.net.http.internal.Response

class IOTResponse {
    var code = -1
    var success = false
    lateinit var msg: String
    var exception: Exception? = null
    var response: Response? = null
    var data: Any? = null

    constructor(code: Int, msg: String, exception: Exception) : super() {
        this.code = code
        this.msg = msg
        this.exception = exception
    }

    constructor(response: Response) {
        this.response = response
        var baseModel = ResponseBaseModel(response.body.toString())
        // errno defaults to 0, so a body without errno counts as success.
        this.success = baseModel.errno == 0
        this.data = baseModel.data
        this.code = baseModel.errno
        this.msg = baseModel.errmsg
    }
}
