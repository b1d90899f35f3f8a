/*
 * Declares only a success callback, carrying the destroyed session's id.
 */
package com.qihoo.iot.qvideosurveillance

interface QVSSessionDestoryCallBack {
    fun onSuccess(sessionId: String)
}
