/*
 * Immutable value holding security keys, a service sign, auth values and key interval.
 */
package com.qihoo.iot.qvideosurveillance.qhvc

data class QHVCLicense(
    val securityKeys: List<SecurityKey>,
    val serviceSign: String,
    val authTime: Int,
    val randomNum: Int,
    val productId: String,
    val securityKeyIntervalSec: Int
)
