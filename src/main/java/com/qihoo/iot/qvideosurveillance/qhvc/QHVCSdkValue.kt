/*
 * Mutable holder that gathers session and device parameters plus a QVSPlayCallback, with a
 * toString that prints every field.
 */
package com.qihoo.iot.qvideosurveillance.qhvc

import com.qihoo.iot.qvideosurveillance.QVSPlayCallback

class QHVCSdkValue {
    var appId: String = ""
    var authorization: String = ""
    var authTime: Long = 0L
    var randomNum: Int = 0
    var productId: String = ""
    var sn: String = ""
    var internal: Int = 0
    var refreshInterval: Int = 0
    var indexArray: IntArray? = null
    var keyArray: Array<String>? = null
    var pk: String = ""
    var dn: String = ""
    var sessionType: SessionType? = null
    var sessionId: String = ""
    var callback: QVSPlayCallback? = null

    override fun toString(): String {
        // Arrays go through contentToString so their elements show instead of an identity hash,
        // and a null array prints as null.
        return "QHVCSdkValue(appId='$appId', authorization='$authorization', authTime=$authTime, randomNum=$randomNum, productId='$productId', sn='$sn', internal=$internal, refreshInterval=$refreshInterval, indexArray=${indexArray?.contentToString()}, keyArray=${keyArray?.contentToString()}, pk='$pk', dn='$dn', sessionType=$sessionType, sessionId='$sessionId', callback=$callback)"
    }
}
