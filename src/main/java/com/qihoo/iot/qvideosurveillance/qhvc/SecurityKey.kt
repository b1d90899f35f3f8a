package com.qihoo.iot.qvideosurveillance.qhvc

/**
 * A plain key and value pair. Being a data class, it compares by both fields.
 */
data class SecurityKey(
    /**
     * 密钥 key
     */
    val key: String,
    /**
     * 密钥 value
     */
    val value: String
)
