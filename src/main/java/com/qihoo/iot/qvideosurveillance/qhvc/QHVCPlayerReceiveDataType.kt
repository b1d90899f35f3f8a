/*
 * Pairs each player receive data mode with the integer sent to the SDK.
 */
package com.qihoo.iot.qvideosurveillance.qhvc

enum class QHVCPlayerReceiveDataType(var value: Int = 1) {
    CALLBACK(1),
    FLV(2)
}
