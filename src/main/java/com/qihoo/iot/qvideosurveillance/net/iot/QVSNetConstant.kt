package com.qihoo.iot.qvideosurveillance.net.iot

object QVSNetConstant {
    //************************************************ URL START
    private const val PROTOCOL = "https"
    private const val HOST = "api.iot.vendor.example"
    private const val CONNECTOR = "://"
    const val URL_BASE = "$PROTOCOL$CONNECTOR$HOST"
    private const val DEVICE = "/device"


    private const val GET_V_CLOUD_INFO = "/getVcloudInfo"
    private const val GET_CODE_BOOK = "/getCodeBook"
    const val DEVICE_GET_V_CLOUD_INFO = URL_BASE + DEVICE+ GET_V_CLOUD_INFO
    const val DEVICE_GET_CODE_BOOK = URL_BASE + DEVICE + GET_CODE_BOOK
    //************************************************ URL END
    const val getUserDeviceList: String = URL_BASE + "/user/getUserDeviceList"

    private const val DEVICE_URL_BASE = URL_BASE + DEVICE
}
