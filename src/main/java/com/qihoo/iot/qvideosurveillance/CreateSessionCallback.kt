package com.qihoo.iot.qvideosurveillance

import com.qihoo.iot.qvideosurveillance.qhvc.SessionType

interface CreateSessionCallback {

    /**
     * 创建 session 成功
     * 如，NVR 子设备只有 直连通道，SessionType 就只有 LAN
     * @param code 1 代表开启局域网直连 (最好)，0 代表未开启局域网直连
     *
     */
    fun onSuccess(code: Int?, sessionType: SessionType)

    /**
     * Failure codes include those in QVSError, e.g. 9001 when init was not called.
     */
    fun onFail(code: Int, msg: String, throwable: Throwable?)
}
