/*
 * Builds device API URLs from a base that the qvs.host system property can override.
 */
package com.qihoo.iot.qvideosurveillance.net.iot

object QVSNetConstant {
    //************************************************ URL START
    private const val PROTOCOL = "https"
    private const val HOST = "api.iot.vendor.example"
    private const val CONNECTOR = "://"
    /**
     * This is a getter, so the property is read on each access; an override replaces the scheme as
     * well and must include it.
     */
    val URL_BASE get() = System.getProperty("qvs.host", "$PROTOCOL$CONNECTOR$HOST")
    private const val DEVICE = "/device"


    private const val GET_V_CLOUD_INFO = "/getVcloudInfo"
    private const val GET_CODE_BOOK = "/getCodeBook"
    val DEVICE_GET_V_CLOUD_INFO get() = URL_BASE + DEVICE+ GET_V_CLOUD_INFO
    val DEVICE_GET_CODE_BOOK get() = URL_BASE + DEVICE + GET_CODE_BOOK
    //************************************************ URL END
    val getUserDeviceList: String get() = URL_BASE + "/user/getUserDeviceList"

    private val DEVICE_URL_BASE get() = URL_BASE + DEVICE
}
