/*
 * Implements the QVSAPI facade that turns a device pk, dn and sessionId into a running video
 * session, an optional bound player and an optional two-way talk channel. createSession first
 * checks QHVCConfig initialization and then starts the underlying service through QHVCSdkWrapper
 * with a start callback. The CreateSessionCallback built by obtainCreateSessionCallback then
 * starts key updates, registers QHVCNetGodSees listeners and pulls the device stream; the view
 * variant also creates a player fed by incoming frames. Per-session state lives in three maps
 * keyed by sessionId: coroutine scopes, RTC listeners and players. init must run before
 * createPlayer or startRTC use context, and destorySession clears all three entries so the same
 * sessionId can be reused.
 */
package com.qihoo.iot.qvideosurveillance.api

import android.content.Context
import android.util.Log
import com.qihoo.iot.qvideosurveillance.CreateSessionCallback
import com.qihoo.iot.qvideosurveillance.QVSPlayCallback
import com.qihoo.iot.qvideosurveillance.QVSRTCCallback
import com.qihoo.iot.qvideosurveillance.QVSRTCListener
import com.qihoo.iot.qvideosurveillance.QVSSessionDestoryCallBack
import com.qihoo.iot.qvideosurveillance.QVSsdk
import com.qihoo.iot.qvideosurveillance.auth.AuthMethod
import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue
import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkWrapper
import com.qihoo.iot.qvideosurveillance.qhvc.RTCHelper
import com.qihoo.iot.qvideosurveillance.qhvc.SessionType
import com.qihoo.livecloud.tools.AudioParam
import com.qihoo.qiotlink.bean.KeysBean
import com.qihoo.qiotlink.bean.RateModel
import com.qihoo.qiotlink.config.QHVCConfig
import com.qihoo.qiotlink.qvideosurveillance.api.AudioParamLocal
import com.qihoo.qiotlink.qvideosurveillance.utils.DeviceUtils
import com.qihoo.qiotlink.utils.LogUtils
import com.qihoo.videocloud.IQHVCPlayerAdvanced
import com.qihoo.videocloud.QHVCPlayer
import com.qihoo.videocloud.api.QHVCNetGodSees
import com.qihoo.videocloud.rtc.QHVCCallback
import com.qihoo.videocloud.rtc.QHVCRTCClient
import com.qihoo.videocloud.rtc.RTCClient
import com.qihoo.videocloud.view.QHVCTextureView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * QVSAPI 实现：按 sessionId 管理会话、播放器与对讲
 */
class QVSsdkInternal : QVSAPI {
    override var appkey: String? = null
    override var appSecret: String? = null
    var context: Context? = null
    /**
     * One coroutine scope per sessionId, created lazily by getScope. Every read and write goes
     * through synchronized(qsvScopeMap), and cancelling a scope stops the key update loops
     * launched in it.
     */
    private val qsvScopeMap = mutableMapOf<String, CoroutineScope>()
    /**
     * An entry is added only when startRTC receives sessionType 1. It is cleared by a successful
     * stopRTC or by destorySession, and configGodSeeCallBack forwards type 3 frames only to a
     * listener present here.
     */
    private val rtcListenerMap = mutableMapOf<String, QVSRTCListener>()
    /**
     * Holds the player created for a session in the view-based flow; destorySession releases and
     * removes it.
     */
    private val qsvplayerMap = mutableMapOf<String, IQHVCPlayerAdvanced>()

    /**
     * The active auth mode, set by the four setters below. The pull-failure path reads
     * QVSsdk.api.auth with !!, so a mode must be set before that path runs.
     */
    override var auth: AuthMethod? = null

    // 鉴权方式委托到AuthMethod中维护
    override fun setQTAuthMode(q: String, t: String) {
        // Each setter writes its credentials onto the matching AuthMethod value and makes it the
        // active mode, replacing whichever mode was set before.
        auth = AuthMethod.QTAUTH.apply {
            this.q = q
            this.t = t
        }
    }

    override fun set360TAuthMode(token360: String) {
        auth = AuthMethod.TAUTH_360.apply {
            token = token360
        }
    }

    override fun setQIdAuthMode(qid: String) {
        auth = AuthMethod.QIDAUTH.apply {
            token = qid
        }
    }

    override fun setOpenIdAuthMode(openId: String) {
        auth = AuthMethod.OPENIDAUTH.apply {
            token = openId
        }
    }

    /**
     * Only stores the values and starts nothing. context is later used with !! in createPlayer and
     * passed to QHVCRTCClient in startRTC.
     */
    override fun init(context: Context, appkey: String, appSecret: String) {
        this.context = context
        this.appkey = appkey
        this.appSecret = appSecret
    }

    /**
     * Playback-free variant: it runs synchronously on the caller's thread and passes the time
     * range through to StartSuccessCallback, and no player or view is created.
     */
    override fun createSession(
        context: Context,
        pk: String,
        dn: String,
        sessionId: String,
        sessionType: SessionType,
        callback: QVSPlayCallback,
        startTime: Long,
        endTime: Long,
    ) {
        val qhvcSdkValue = QHVCSdkValue().apply {
            this.pk = pk
            this.dn = dn
            this.sessionId = sessionId
            this.sessionType = sessionType
            this.callback = callback
        }
        LogUtils.e("xxxxxxxxxxxxxxxxxxxxxx","createQhvSDKValue: qhvcSdkValue:" + qhvcSdkValue)
        startQHVC(context, qhvcSdkValue, startTime, endTime)
    }

    /**
     * context: 应用的context
     * pk：设备的pk
     * dn：设备的dn
     * sessionId：会话id
     * sessionType：会话类型
     * qhvcTextureView ：QHVCTextureView控件，用于显示视频内容
     * options：传给播放器setDataSource的参数，播放模式等默认项会被写入覆盖
     * callback: 会话状态回调
     */
    override fun createSession(context: Context, pk: String, dn: String, sessionId: String, sessionType: SessionType, qhvcTextureView: QHVCTextureView, options: MutableMap<String, Any>, callback: QVSPlayCallback) {
        // Work is launched on the session's scope on Dispatchers.Default, so the call returns at
        // once and destorySession can cancel a pending start by cancelling that scope.
        getScope(sessionId).launch {
            LogUtils.e("xxxxxxxxxxxxxxxxxxxxxx", "createQhvSDKValue: start")
            val qhvcSdkValue = QHVCSdkValue().apply {
                this.pk = pk
                this.dn = dn
                this.sessionId = sessionId
                this.sessionType = sessionType
                this.callback = callback
            }
            LogUtils.e("xxxxxxxxxxxxxxxxxxxxxx","createQhvSDKValue: qhvcSdkValue:" + qhvcSdkValue)
            startQHVC(context, qhvcSdkValue, qhvcTextureView, options)
        }

    }

    private fun startQHVC(context: Context, qhvcSdkValue: QHVCSdkValue, qhvcTextureView: QHVCTextureView, options: MutableMap<String, Any>) {
        // If QHVCConfig reports the SDK as not initialized, no service start is attempted and the
        // session callback gets onFail with code -1.
        val isInit = QHVCConfig.getIsInit()
        if (isInit) {
            startService(context, qhvcSdkValue, qhvcTextureView, options)
        } else {
            qhvcSdkValue.callback?.onFail(qhvcSdkValue.sessionId, -1, "sdk未初始化", Throwable())
        }
    }



    private fun startQHVC(
        context: Context,
        qhvcSdkValue: QHVCSdkValue,
        startTime: Long,
        endTime: Long,
    ) {
        val isInit = QHVCConfig.getIsInit()
        if (isInit) {
            startService(context, qhvcSdkValue, startTime, endTime)
        } else {
            qhvcSdkValue.callback?.onFail(
                qhvcSdkValue.sessionId,
                -1,
                "sdk未初始化",
                Throwable()
            )
        }
    }

    private fun startService(
        context: Context,
        qhvcSdkValue: QHVCSdkValue,
        startTime: Long,
        endTime: Long,
    ) {
        val videoCachePath = context.cacheDir.absolutePath
        val m2 = DeviceUtils.getM2(context)
        val appId = QHVCConfig.getAppId()
        // startServiceIfNotStarted receives a start callback that carries this instance and the
        // time range. A false result is reported as onStartServiceFail with code -1 and no
        // throwable.
        val createRes = QHVCSdkWrapper.startServiceIfNotStarted(
            context, videoCachePath, m2, appId,
            StartSuccessCallback(
                this,
                qhvcSdkValue,
                context,
                startTime,
                endTime
            )
        )
        if (createRes.not()) {
            qhvcSdkValue.callback?.onStartServiceFail(
                qhvcSdkValue.sessionId,
                -1,
                "创建服务失败",
                null
            )
        }
    }

    private fun startService(
        context: Context,
        qhvcSdkValue: QHVCSdkValue,
        qhvcTextureView: QHVCTextureView,
        options: MutableMap<String, Any>
    ) {
        val videoCachePath = context.cacheDir.absolutePath
        val m2 = DeviceUtils.getM2(context)
        val appId = QHVCConfig.getAppId()
        // Works like the time-range overload, except that the start callback carries the texture
        // view and player options instead of a time range.
        val createRes = QHVCSdkWrapper.startServiceIfNotStarted(
            context, videoCachePath, m2, appId,
            StartSuccessWithViewCallback(
                this,
                qhvcSdkValue,
                context,
                qhvcTextureView,
                options
            )
        )
        if (createRes.not()) {
            qhvcSdkValue.callback?.onStartServiceFail(
                qhvcSdkValue.sessionId,
                -1,
                "创建服务失败",
                null
            )
        }
    }

    override fun startRTC(
        sessionId: String,
        inParam: AudioParamLocal,
        outparm: AudioParamLocal,
        rtcCallback: QVSRTCCallback,
    ) {
        Log.e("xxxxxxxxxxxxxxxxxxxxxx", "startRTC")
        // The session listener is registered before talk starts so the firmware's answer is not
        // missed. sessionType 1 stores a new RTC listener and reports success; 2 to 5 index
        // rtcMSG, so sessionType 3 reports rtcMSG[3]; anything else, including 0 or negative
        // values, reports a generic unknown error.
        QHVCNetGodSees.setOnGodSeesRtcSessionListener(sessionId, object : QHVCNetGodSees.OnGodSeesRtcSessionListener {
            override fun onGodSeesRtcSession(rtcSession: String?, sessionType: Int) {
                Log.e("xxxxxxxxxxxxxxxxxxxxxx", "sessionType")
                // 1 为固件rtc成功，2..5 对应 rtcMSG 中的失败原因
                if (sessionType == 1){
                    rtcListenerMap[sessionId] = RTCHelper.createQVSRTCListener()
                    rtcCallback.onStartSuccess(sessionId)
                }else if (sessionType>1&&sessionType<=5){
                    rtcCallback.onRTCFail(sessionId,sessionType,rtcMSG[sessionType])
                }else{
                    rtcCallback.onRTCFail(sessionId,sessionType,"未知错误")
                }

            }
        })
        // The send parameters come from outparm and include sampleDepth, which the AudioParam
        // objects built below do not carry.
        QHVCNetGodSees.setSendAudioParam(
            sessionId,
            outparm.frameType,
            outparm.sampleRate,
            outparm.sampleDepth,
            outparm.channels
        )
        QHVCNetGodSees.startTalk(sessionId, 2)
        RTCClient.getInstance().setQhvcOneToOneRTCCallBack(QVSsdkInternalStartRtcFrameCallBack1(sessionId))
        // inParam and outparm become the receive and send AudioParam for QHVCRTCClient, each built
        // from frame type, sample rate and channel count.
        val inlocalParam = AudioParam(inParam.frameType, inParam.sampleRate, inParam.channels)
        val onlocalParam = AudioParam(outparm.frameType, outparm.sampleRate, outparm.channels)
        // context here is the field set by init, not a parameter of this method.
        QHVCRTCClient.startWithSessionId(
            context,
            sessionId,
            inlocalParam,
            onlocalParam,
            null,
            QVSsdkInternalStartRtc2(sessionId),
            QVSsdkInternalStartRtc3()
        )
    }
    /**
     * Failure text indexed by the firmware sessionType. Index 0 is a placeholder and index 1 is
     * the success case, so startRTC reads only indices 2 to 5.
     */
    val rtcMSG = arrayOf("NULL","固件rtc成功","固件rtc被占用","固件拒绝rtc","固件rtc超时","固件不支持自研rtc")
    override fun stopRTC(sessionId: String, qvsrtcCallback: QVSRTCCallback?) {
        Log.e("xxxxxxxxxxxxxxxxxxxxxx", "stopRTC")
        // stopTalk runs first and the RTC client stop completes asynchronously. Only a successful
        // stop removes the session's RTC listener, so after a failed stop, type 3 frames keep
        // reaching that listener.
        QHVCNetGodSees.stopTalk(sessionId)
        QHVCRTCClient.stop(object : QHVCCallback<String> {
            override fun onSuccess(data: String?) {
                rtcListenerMap.remove(sessionId)
                qvsrtcCallback?.onStopSuccess(sessionId)
                Log.e("xxxxxxxxxxxxxxxxxxxxxx", "stoponSuccess")

            }

            override fun onFailed(errCode: Int, errMsg: String) {
                qvsrtcCallback?.onStopFail(sessionId, errCode, errMsg)
                Log.e("xxxxxxxxxxxxxxxxxxxxxx", "stopononFailed")
            }
        })


    }

    /**
     * 销毁会话
     * 业务方调用完成后，依然可以凭借sessionId进行创建会话
     */
    override fun destorySession(sessionId: String, callback: QVSSessionDestoryCallBack?) {
        // Cancelling the scope first stops any key update loop or pending createSession launch
        // before the native session is destroyed.
        synchronized(qsvScopeMap) { this.qsvScopeMap[sessionId] }?.cancel()
        stopRTC(sessionId, null)
        // The destroy listener is registered before destroyGodSeesSession is called so the destroy
        // result can reach callback.
        QHVCNetGodSees.setOnGodSeesDestroyListener(sessionId, QVSsdkInternalDestorySession1(callback, sessionId))
        QHVCNetGodSees.destroyGodSeesSession(sessionId)
        qsvplayerMap[sessionId]?.release()
        // Once the entries are removed, a later getScope for this sessionId builds a new scope,
        // which is what allows the session to be created again.
        synchronized(qsvScopeMap) { this.qsvScopeMap.remove(sessionId) }
        rtcListenerMap.remove(sessionId)
        qsvplayerMap.remove(sessionId)

    }

    /**
     * Builds the callback for the time-range flow. On success it starts key updates, registers
     * pull-success and error listeners without a player, then pulls the stream with an empty
     * parameter; a nonzero pull result is reported through onPullDataStreamFail.
     */
    fun obtainCreateSessionCallback(
        qhvcSdkValue: QHVCSdkValue,
        response: KeysBean,
        keys: IntArray,
        values: Array<String>,
        startTime: Long,
        endTime: Long,
    ): CreateSessionCallback {
        return object : CreateSessionCallback {
            override fun onSuccess(code: Int?, sessionType: SessionType) {
                updateKeys(qhvcSdkValue, response, keys, values)
                configGodSeeCallBack(qhvcSdkValue)
                Log.e("xxxxxxxxxxxxxxxxxxxxxx", "pullRemoteDeviceDataStream1")
                val pullRes = QHVCNetGodSees.pullRemoteDeviceDataStream(qhvcSdkValue.sessionId, "")
                if (pullRes != 0) {
                    qhvcSdkValue.callback?.onPullDataStreamFail(qhvcSdkValue.sessionId, QHVCNetGodSees.pullRemoteDeviceDataStream(qhvcSdkValue.sessionId,
                        QVSsdk.api.auth!!.getRequestParameter()
                    ), "拉流失败,校验信息未通过", null)
                }
            }

            override fun onFail(code: Int, msg: String, throwable: Throwable?) {
                qhvcSdkValue.callback?.onFail(qhvcSdkValue.sessionId, code, msg, throwable)
            }

        }
    }

    /**
     * View-flow callback, where order matters on success. The player is created and stored, frame
     * listeners that write into it are registered, the caller gets onSuccess with the player, the
     * stream is pulled, and only a zero pull result leads to prepareAsync.
     */
    fun obtainCreateSessionCallback(
        qhvcSdkValue: QHVCSdkValue,
        qhvcTextureView: QHVCTextureView,
        response: KeysBean,
        keys: IntArray,
        values: Array<String>,
        options: MutableMap<String, Any>,
    ): CreateSessionCallback {
        return object : CreateSessionCallback {
            override fun onSuccess(code: Int?, sessionType: SessionType) {
                updateKeys(qhvcSdkValue, response, keys, values)
                Log.e("xxxxxxxxxxxxxxxxxxxxxx", "createPlayer")
                val qhvcPlayer = createPlayer(qhvcSdkValue, qhvcTextureView, options)?.also {
                    qsvplayerMap[qhvcSdkValue.sessionId] = it
                }
                // A null player means createPlayer has already released it and reported
                // onCreatePlayerFail. In that case no listeners are registered and no pull
                // happens.
                if (qhvcPlayer == null) return
                configGodSeeCallBack(qhvcSdkValue, qhvcPlayer)
                qhvcSdkValue.callback?.onSuccess(qhvcSdkValue.sessionId, qhvcPlayer, qhvcSdkValue)
                Log.e("xxxxxxxxxxxxxxxxxxxxxx", "pullRemoteDeviceDataStream2")
                val pullRes =  QHVCNetGodSees.pullRemoteDeviceDataStream(qhvcSdkValue.sessionId, "")
                // A nonzero pull result is reported and prepareAsync is skipped, which leaves the
                // stored player unprepared until destorySession releases it.
                if (pullRes != 0) {
                    qhvcSdkValue.callback?.onPullDataStreamFail(qhvcSdkValue.sessionId, QHVCNetGodSees.pullRemoteDeviceDataStream(qhvcSdkValue.sessionId,
                        QVSsdk.api.auth!!.getRequestParameter()
                    ), "拉流失败,校验信息未通过", null)
                    return
                }

                qhvcPlayer.prepareAsync()
            }

            override fun onFail(code: Int, msg: String, throwable: Throwable?) {
                qhvcSdkValue.callback?.onFail(qhvcSdkValue.sessionId, code, msg, throwable)
            }

        }
    }

    private fun configGodSeeCallBack(
        qhvcSdkValue: QHVCSdkValue,
        qhvcPlayer: IQHVCPlayerAdvanced,
    ) {
        // Every frame is written into the player by playerId. Type 3 frames are also forwarded to
        // the session's RTC listener, which exists only between a successful startRTC and its
        // removal.
        QHVCNetGodSees.setOnGodSeesFrameDataListener(qhvcSdkValue.sessionId, object : QHVCNetGodSees.OnGodSeesReceiveFrameDataListener{
            override fun onGodSeesReceiveFrameData(sessionId: String, type: Int, length: Long, sessionType: Int, dts: Long, pts: Long, flag: Int, sequence: Long) {
                qhvcPlayer.writeStream(qhvcPlayer.playerId, type, length, sessionType, dts, pts, flag, sequence)
                if (type == 3) {
                    rtcListenerMap[sessionId]?.onGodSeesFrameData(type, length, sessionType, pts,1, 16000)
                }
            }

        })
        QHVCNetGodSees.setOnGodSeesPullStreamSucceedListener(qhvcSdkValue.sessionId, QVSsdkInternalConfigGodSeeCallBack2(qhvcSdkValue))
        QHVCNetGodSees.setOnGodSeesErrorListener(qhvcSdkValue.sessionId, QVSsdkInternalConfigGodSeeCallBack3(qhvcSdkValue))
    }

    /**
     * Player-less overload: only pull success and errors are observed, and no frame listener is
     * set.
     */
    private fun configGodSeeCallBack(
        qhvcSdkValue: QHVCSdkValue,
    ) {
        QHVCNetGodSees.setOnGodSeesPullStreamSucceedListener(qhvcSdkValue.sessionId, QVSsdkInternalConfigGodSeeCallBack4(qhvcSdkValue))
        QHVCNetGodSees.setOnGodSeesErrorListener(qhvcSdkValue.sessionId, QVSsdkInternalConfigGodSeeCallBack5(qhvcSdkValue))
    }

    private fun createPlayer(
        qhvcSdkValue: QHVCSdkValue,
        qhvcTextureView: QHVCTextureView,
        options: MutableMap<String, Any> = HashMap()
    ): IQHVCPlayerAdvanced? {
        // Requires init to have stored a context; with a null context the !! throws before any
        // player exists. The view is put into play state and linked with the player in both
        // directions before the data source is set.
        val qhvcPlayer = QHVCPlayer(context!!)
        qhvcTextureView.onPlay()
        qhvcTextureView.setPlayer(qhvcPlayer)
        qhvcPlayer.setDisplay(qhvcTextureView)
        // The play URL comes from the native session, so that session must already exist for this
        // sessionId.
        val url = QHVCNetGodSees.getGodSeesPlayUrl(qhvcSdkValue.sessionId)
        Log.e("xxxxxxxxxxxxxxxxxxxxxx", "url" + url)
        qhvcPlayer.setOnPreparedListener(QVSsdkInternalCreatePlayer1(qhvcSdkValue, qhvcPlayer))
        qhvcPlayer.setOnVideoSizeChangedListener(QVSsdkInternalCreatePlayer2(qhvcSdkValue, qhvcPlayer))

        // A new RateModel is created for each player and handed to its net stats listener.
        val rateModel = RateModel()
        qhvcPlayer.setOnPlayerNetStatsListener(QVSsdkInternalCreatePlayer3(rateModel, qhvcSdkValue))

        qhvcPlayer.setOnInfoListener(QVSsdkInternalCreatePlayer4(qhvcSdkValue, qhvcPlayer, qhvcTextureView))

        qhvcPlayer.setOnBufferingEventListener(QVSsdkInternalCreatePlayer5(qhvcSdkValue))
        qhvcPlayer.setOnErrorListener(QVSsdkInternalCreatePlayer6(qhvcSdkValue))

        // If setDataSource throws, the player is released, onCreatePlayerFail reports code -1 and
        // null is returned.
        return try {
            // The caller's map is modified in place, and these keys overwrite any values the
            // caller supplied for them.
            options["com.qihoo.videocloud.QHVCPlayer.playMode"] = 6
            options["com.qihoo.videocloud.QHVCPlayer.sessionId"] = qhvcSdkValue.sessionId
            //手动写入开关；
            options["com.qihoo.videocloud.QHVCPlayer.writeStream"] = 1
            options["com.qihoo.videocloud.QHVCPlayer.enableAnalyzeSei"] = true
            options["com.qihoo.videocloud.QHVCPlayer.max_buffering_delay"] = 0
            options["com.qihoo.videocloud.QHVCPlayer.bufferingEventNotifyDelayMS"] = 2000
            options["com.qihoo.videocloud.QHVCPlayer.VOD_PROGRESS_CBGAP"] = 100
            options["com.qihoo.videocloud.QHVCPlayer.cloudControlMode"] = 2
            // RECORD sessions overwrite the cloudControlMode set just above; all other session
            // types keep the earlier value.
            if (qhvcSdkValue.sessionType == SessionType.RECORD){
                options["com.qihoo.videocloud.QHVCPlayer.cloudControlMode"] = 3
            }
            // appId is read from qhvcSdkValue. The return value is only logged, so a failure here
            // is caught only as an exception.
            val dataSource = qhvcPlayer.setDataSource(0, url, qhvcSdkValue.appId, "", options)
            Log.e("xxxxxxxxxxxxxxxxxxxxxx", "setDataSource+" + dataSource + qhvcSdkValue.appId)
            qhvcPlayer
        } catch (e: Exception) {
            qhvcPlayer.release()
            qhvcSdkValue.callback?.onCreatePlayerFail(qhvcSdkValue.sessionId, -1, "数据源异常", null)
            null
        }
    }

    private fun updateKeys(
        qhvcSdkValue: QHVCSdkValue,
        response: KeysBean,
        keys: IntArray,
        values: Array<String>,
    ) {
        // The key update loop runs on the session's scope, so destorySession cancels it.
        getScope(qhvcSdkValue.sessionId).launch {
            updateKeysLoop(response, keys, values, qhvcSdkValue)

        }
    }


    /**
     * With needStartTimer, the periodic loop is launched on the session scope. Otherwise the
     * current sn, index array, key array and refresh interval on qhvcSdkValue are pushed once,
     * synchronously.
     */
    internal fun updateSecurityKeys(qhvcSdkValue: QHVCSdkValue, needStartTimer: Boolean) {
        if (needStartTimer) {
            getScope(qhvcSdkValue.sessionId).launch {
                updateSecurityKeysLoop(qhvcSdkValue)
            }
        } else {
            QHVCNetGodSees.updateGodSeesVideoStreamSecurityKeys(
                qhvcSdkValue.sn,
                qhvcSdkValue.indexArray,
                qhvcSdkValue.keyArray,
                qhvcSdkValue.refreshInterval
            )
        }
    }

    /**
     * Returns the existing scope for the session or creates one with a SupervisorJob on
     * Dispatchers.Default, so one failing child coroutine does not cancel the session's others.
     * Lookup and insertion happen under one lock, so two concurrent callers get the same scope.
     */
    private fun getScope(sessionId: String): CoroutineScope {
        synchronized(qsvScopeMap) {
        qsvScopeMap.containsKey(sessionId).let {
            if (it) {
                return qsvScopeMap[sessionId]!!
            }
            return CoroutineScope((SupervisorJob() + Dispatchers.Default)).also {
                qsvScopeMap[sessionId] = it
            }
        }
        }
    }


}
