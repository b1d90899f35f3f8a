/*
 * Maps each session stream choice to the integer the SDK expects.
 */
package com.qihoo.iot.qvideosurveillance.qhvc

enum class QHVCSessionStreamType(var value: Int = 1) {
    MAIN(1), SECONDARY(2), THRID(3)
}
