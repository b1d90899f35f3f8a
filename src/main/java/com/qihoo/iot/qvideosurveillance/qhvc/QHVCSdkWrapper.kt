/*
 * Starts the QHVCNetGodSees local service and creates sessions on it, passing each asynchronous
 * listener outcome on to the app's StartServiceCallback or CreateSessionCallback. Starting the
 * service first checks that QHVCConfig holds an app id. It then either reports success at once,
 * when the local server already runs, or calls startService with the cache size and signaling
 * mode. The isServiceStarted flag is the only shared state here. createSession does not check
 * initialization itself, and it reads the stream type override from QilManagerConfig on every
 * call.
 */
package com.qihoo.iot.qvideosurveillance.qhvc

import android.content.Context
import android.util.Log
import com.qihoo.iot.qvideosurveillance.CreateSessionCallback
import com.qihoo.iot.qvideosurveillance.StartServiceCallback
import com.qihoo.livecloud.sdk.DebugUtils
import com.qihoo.qiotlink.config.QHVCConfig
import com.qihoo.qiotlink.config.QilManagerConfig
import com.qihoo.videocloud.api.QHVCNet
import com.qihoo.videocloud.api.QHVCNetGodSees
import java.util.HashMap

/**
 * QHVCNetGodSees 封装类, 提供启动服务和创建 Session 的入口
 */
object QHVCSdkWrapper {
    /**
     * Becomes true only when the start listener reports success. It is set false on listener
     * failure or when startService returns false, and the already-running branch leaves it
     * unchanged.
     */
    var isServiceStarted = false

    /**
     * 启动服务, 已启动 local server 时直接回调成功
     *
     * @param context        Context
     * @param cacheDir       本地缓存路径
     * @param deviceId       设备 id
     * @param businessId     业务 id
     * @param callback       直播启动回调
     * @param useInternalSignaling 是否使用内部信令方案, 新版Local Server强制使用,默认值3
     * @param serviceCacheSize  服务缓存大小, 默认值200
     * @return 服务是否启动中
     */
    @JvmOverloads
    @Synchronized
    fun startServiceIfNotStarted(
        context: Context,
        cacheDir: String,
        deviceId: String,
        businessId: String,
        callback: StartServiceCallback,
        /// use internal signaling
        useInternalSignaling: Int = 3,
        serviceCacheSize: Int = 200
    ): Boolean {
        // Throws before any library call when no app id is configured, so QHVCConfig must be
        // initialized first.
        ensureInitialized()
        if (QHVCNet.isStartLocalServer()) {
            Log.e("xx", "isServiceStarted 已经启动localserver")
            callback.onSuccess()
            // Sets the same connect type as the listener's success path, so both ways of reporting
            // success leave it applied.
            QHVCNetGodSees.setGodSeesNetworkConnectType(3)
            return true
        }
        val params = HashMap<String, Any>()
        params["qhvc_net_param_cache_size"] = serviceCacheSize
        params["qhvc_net_param_use_internal_signaling"] = useInternalSignaling
        Log.e("qq1", "params " + serviceCacheSize + ";" + useInternalSignaling)
        val ret =
            QHVCNetGodSees.startService(context, cacheDir, deviceId, businessId, params, object :
                QHVCNetGodSees.OnGodSeesCompletionListener {
                override fun onSuccess() {
                    QHVCNetGodSees.setGodSeesNetworkConnectType(3)
                    isServiceStarted = true
                    callback.onSuccess()
                }

                override fun onFailed(code: Int, errorMsg: String?) {
                    callback.onFail(
                        code,
                        errorMsg ?: "启动 local Server 失败",
                        null
                    )
                    isServiceStarted = false
                }

            })

        // A false return clears the flag and goes back to the caller unchanged. A true return only
        // means the start is in progress, and its outcome arrives through the listener.
        if (!ret) {
            isServiceStarted = false
        }
        return ret
    }

    @JvmOverloads
    fun createSession(
        productId: String,
        sn: String,
        authTime: Long,
        randomNum: Int,
        productSign: String,
        sessionId: String,
        userId: String,
        sessionType: SessionType,
        callback: CreateSessionCallback,
        deviceChannelNumber: Int = 1,
        qhvcSessionStreamType: QHVCSessionStreamType = QHVCSessionStreamType.MAIN,
        qhvcPlayerReceiveDataType: QHVCPlayerReceiveDataType = QHVCPlayerReceiveDataType.CALLBACK,
    ) {
        // Passes 1000 as the maximum P2P connect wait before the device is pre-connected and the
        // session is requested.
        QHVCNetGodSees.setGodSeesP2PConnectionSucceedMaxWaitTime(1000)
        Log.e("xxxxxxxxxxxxxxxxxxxxxx", "sn${sn}")
        Log.e("xxxxxxxxxxxxxxxxxxxxxx", "deviceChannelNumber${deviceChannelNumber}")

        QHVCNetGodSees.preConnectGodSeesDevice(sn, deviceChannelNumber);
        var finalQHVCSessionStreamType = qhvcSessionStreamType
        // A configured value of 1, 2 or 3 replaces the argument, and any other value keeps it. For
        // example, config 3 with the MAIN default sends THRID's value 3.
        when (QilManagerConfig.getQhvcSessionStreamType()) {
            1 -> finalQHVCSessionStreamType = QHVCSessionStreamType.MAIN
            2 -> finalQHVCSessionStreamType = QHVCSessionStreamType.SECONDARY
            3 -> finalQHVCSessionStreamType = QHVCSessionStreamType.THRID
        }

        Log.e("xxxxxxxxxxxxxxxxxxxxxx", "QilManagerConfig.getQhvcSessionStreamType()${QilManagerConfig.getQhvcSessionStreamType()}")
        Log.e("xxxxxxxxxxxxxxxxxxxxxx", "QHVC_NET_GODSEES_KEY_PLAYER_RECEIVE_DATA_TYPE${qhvcPlayerReceiveDataType.value}")

        // The extras map carries the stream type and the receive data type as plain ints. On
        // success the Int result is returned together with the sessionType given here, and a null
        // error message is replaced by a default text.
        QHVCNetGodSees.createGodSeesSessionByProductId(
            productId,
            authTime,
            randomNum,
            productSign,
            sessionId,
            userId,
            sn,
            deviceChannelNumber,
            sessionType.value,
            mapOf(
                "QHVC_NET_GODSEES_KEY_STREAM_TYPE" to finalQHVCSessionStreamType.value,
                "QHVC_NET_GODSEES_KEY_PLAYER_RECEIVE_DATA_TYPE" to qhvcPlayerReceiveDataType.value
            ),
            object : QHVCNetGodSees.OnCreateSessionCompletionListener<Int> {
                override fun onSuccess(result: Int?) {
                    callback.onSuccess(result, sessionType)
                }

                override fun onFailed(code: Int, errorMsg: String?) {
                    callback.onFail(code, errorMsg ?: "创建 Session 失败", null)
                }
            }
        )

    }


    /**
     * Returns null for a null map. Otherwise a missing key or a value of another type makes the
     * cast throw.
     */
    private fun parseDebugUtils(param: Map<String, Any>?): DebugUtils? {
        if (param == null) {
            return null
        }
        return DebugUtils()
            .setWriteLogs(param["writeLogs"] as Boolean)
            .setPlayerLogLevel(param["playerLogLevel"] as Int)
            .setTransportLogLevel(param["transportLogLevel"] as Int)
            .setNetLogLevel(param["playerLogLevel"] as Int)
            .setKeyLogLevel(param["playerLogLevel"] as Int)
    }

    private fun ensureInitialized() {
        val appId = QHVCConfig.getAppId()
        if (appId == null) {
            throw Exception("sdk not initialized, call initialized first")
        }
    }

}
