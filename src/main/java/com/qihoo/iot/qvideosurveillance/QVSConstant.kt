/*
 * Codes and messages for failed session creation; QVSError repeats the same pairs, so change both
 * together.
 */
package com.qihoo.iot.qvideosurveillance

/*
创建 session 失败错误
 */
const val ERROR_MSG_MUST_INIT = "请先调用 QVSsdk.init 进行初始化"

const val ERROR_CODE_MUST_INIT = 9001

const val ERROR_MEG_NULL_AUTH_MODE = "必须调用 setXXAuthMethod 设置网络请求鉴权模式"

const val ERROR_CODE_NULL_AUTH_MODE = 9002

const val ERROR_MSG_UNKNOW = "网络连接失败，请稍后重试"

const val ERROR_CODE_UNKNOW = 9999
