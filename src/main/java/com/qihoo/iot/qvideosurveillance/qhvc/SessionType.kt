/*
 * Maps live and record sessions to the integer sent when creating sessions.
 */
package com.qihoo.iot.qvideosurveillance.qhvc

enum class SessionType(var value: Int = 1) {
    LIVE(1), RECORD(2)
}
