/*
 * Names the query keys buildParams adds to every signed request; whether auth or extra is used
 * depends on the AuthMethod.
 */
package com.qihoo.iot.qvideosurveillance.net.iot

/**
 * 公共请求地址参数key值
 */
const val COMMON_KEY_APP_KEY: String = "appkey"

const val COMMON_KEY_SIGN_METHOD: String = "signmethod"

const val COMMON_KEY_VER: String = "ver"

const val COMMON_KEY_TIME: String = "r"

const val COMMON_KEY_NONCE: String = "nonce"

const val COMMON_KEY_SIGN: String = "sign"

const val COMMON_KEY_AUTH: String = "auth"

const val COMMON_KEY_EXTRA: String = "extra"
