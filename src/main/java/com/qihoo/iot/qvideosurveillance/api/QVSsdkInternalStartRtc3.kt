/*
 * Logs the outcome of an RTC request: a failure logs its code and message, and a success logs the
 * returned string; nothing else happens.
 */
package com.qihoo.iot.qvideosurveillance.api

import android.util.Log

import com.qihoo.videocloud.rtc.QHVCCallback

class QVSsdkInternalStartRtc3 : QHVCCallback<String>{
    override fun onFailed(p0: Int, p1: String?) {
        Log.e("xx","p0:"+p0+" p1:"+p1)
        Log.e("xxxxxxxxxxxxxxxxxxxxxx",p1.toString())
    }

    override fun onSuccess(p0: String?) {
        Log.e("xxxxxxxxxxxxxxxxxxxxxx",p0.toString())
    }
}
