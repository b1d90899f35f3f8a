/*
 * Enum version of the QVSConstant error pairs.
 */
package com.qihoo.iot.qvideosurveillance

/*
创建 session 失败错误
 */
enum class QVSError {
    INIT {
        // Runs after the base initializer sets code to 0 and overwrites it for each entry.
        init {
            code = 9001
            msg = "请先调用 QVSsdk.init 进行初始化"
        }
    },
    AUTH_MODE {
        init {
            code = 9002
            msg = "必须调用 setXXAuthMethod 设置网络请求鉴权模式"
        }
    },
    UNKNOW {
        init {
            code = 9999
            msg = "网络连接失败，请稍后重试"
        }
    };

    /**
     * Java callers use code() and msg().
     */
    @get:JvmName("code")
    var code: Int = 0

    @get:JvmName("msg")
    lateinit var msg: String
}
