/*
 * Receives either a parsed model of type T or an error code, message and optional throwable.
 */
package com.qihoo.iot.qvideosurveillance.net.iot.response

interface APICallback<T: BaseDataModel>   {
    fun onSuccess(data: T)
    fun onError(code: Int, msg: String, throwable: Throwable? = null)
}
