/*
 * Drives a LAN device activation screen through three on-screen steps, each reported through
 * setStepStatus. It fetches a connect code, opens a socket session with it, and on the handshake
 * asks the view model to connect the device (step 2). It then polls the bind status every five
 * seconds until the device reports online, and hands its token to the device service (step 3). The
 * shared fields code, status, retryCount and pendingPoll carry this flow from one callback to the
 * next. Errors from any step go to showError, which tears down the connector and switches the
 * screen to the failure panel.
 */
package com.qihoo.lan.model.impl

import android.os.Handler
import android.view.View
import com.q360.common.module.FCConst
import com.q360.common.module.LogPrinter
import com.q360.common.module.api.ITaskCallback
import com.q360.common.module.api.bean.DeviceConfInfo2
import com.q360.common.module.api.bean.FCDeviceConResInfo
import com.q360.common.module.api.bean.TokenInfo
import com.q360.common.module.manager.ServiceHub
import com.q360.common.module.parser.JsonResponseParser
import com.q360.common.module.services.WeakBindPage
import com.q360.common.module.socket.DeviceErrorCallback
import com.q360.common.module.socket.DeviceResult
import com.q360.common.module.upload.step.ConnectState
import com.q360.common.module.upload.step.StepInfo
import com.q360.common.module.upload.step.UploadStepView
import com.q360.common.module.upload.step.UploadStepViewImpl
import com.q360.fastconnect.R
import com.q360.middle.viper.core.view.BaseView
import com.qihoo.lan.model.viewmodle.LanConnectViewModel
import com.qihoo.lan.ui.LanConnectActivity
import com.qihoo.lan.ui.databinding.ActivityLanConnectBinding
import com.qihoo.middle.lib.SocketClient
import com.qihoo.middle.lib.client.impl.socket.Endpoint
import com.qihoo.middle.lib.holder.BytePair
import com.qihoo.middle.lib.core.protocol.data.Sendable
import com.qihoo.middle.lib.core.protocol.data.Message
import java.nio.charset.Charset
import java.util.Arrays

class LanConnectPresenter : BaseView<LanConnectViewModel, ActivityLanConnectBinding>() {
    /**
     * Set to STATUS_CONNECTING, STATUS_CONNECTED or STATUS_CONNECTED_FAILED by the callbacks, and
     * reset to 0 by finishBinding. Volatile makes a write on one thread visible to finishIfBound
     * on another.
     */
    @Volatile
    private var status = 0
    private val loadingHelper: UploadStepView = UploadStepViewImpl()
    /**
     * Despite its name this is a JSON parser, not a socket; it is fed the raw frames the socket
     * listener receives.
     */
    val socketClient = JsonResponseParser()
    private var scanResultWrap: String? = null
    /**
     * Assigned only in the token callback, before the session opens; startStepTwo and
     * pollBindStatus read it, so calling them earlier would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var code: String
    private var deviceConfInfo: DeviceConfInfo2? = null
    private val handler = Handler()
    private var retryCount: Int = 0
    /**
     * Holds the scheduled retry while one is waiting, so teardown can cancel it with
     * removeCallbacks.
     */
    private var pendingPoll: Runnable? = null
    private val retryDelayMillis = 5000L
    /**
     * retryCount is incremented before it is compared. So the 36th not-online reply still
     * schedules a retry, and the 37th reports error 101001.
     */
    private val maxRetryCount = 3 * 12 //5s一次 12次 ，1分钟; 3次全走完就是3分钟
    private val socketListener: SocketClient.Listener = object : SocketClient.Listener {
        // The handshake marks step 1 (code fetch plus socket) as done and moves straight on to
        // step 2.
        override fun onReceive(connection: Endpoint?, handshake: String?) {
            val string = context.getString(R.string.fc_wifi_step_1_success)
            setStepStatus(1, string, ConnectState.SUCCESS.ordinal)
            startStepTwo()
        }

        override fun onFailure(connection: Endpoint?, action: String?, e: Exception?) {
            LogPrinter.d("LanActiveDevice", "onSocketDisconnection e ${e?.message}")
        }

        override fun onClose(connection: Endpoint?, action: String?, e: Exception?) {
            LogPrinter.d("LanActiveDevice", "onSocketConnectionFailed e ${e?.message}")
            // Every socket close is reported as error 2004, whatever exception came with it.
            showError(2004, FCConst.ErrorCodeMessages.getErrorMessage(context, 2004))
        }

        override fun onPacket(connection: Endpoint?, action: String?, data: Sendable?) {
            LogPrinter.d("LanActiveDevice", "onSocketWriteResponse data ${String(data!!.toBytes(), Charset.forName("utf-8"))}")
        }

        override fun onFrame(connection: Endpoint?, action: String?, data: BytePair?) {
            LogPrinter.d("LanActiveDevice", "onSocketReadResponse data ${Arrays.toString(data?.second)}")
            // Gives only the second part of the byte pair to the parser, which was told to skip
            // the header in bindViewModel.
            socketClient.parse(data?.second)
        }

        override fun onMessage(connection: Endpoint?, data: Message?) {
        }
    }

    override fun createViewModel(): LanConnectViewModel {
        return LanConnectViewModel()
    }

    /**
     * Entry point of the flow, called at the end of bindViewModel.
     */
    private fun start() {
        val string = context.getString(R.string.fc_wifi_step_1_ing)
        setStepStatus(1, string, ConnectState.ING.ordinal)
        fetchConnectCode()
    }

    private fun setStepStatus(
        step: Int,
        text: String,
        state: Int,
    ) {
        val status = StepInfo(step, text, state)
        loadingHelper.updateStep(step, status)
    }

    private fun fetchConnectCode() {
        (viewModel as LanConnectViewModel).getDeviceConnector().fetchToken(object :
            ITaskCallback<String> {

            override fun success(result: String?) {
                // A null result does nothing, so the flow stays at step 1 with no error shown.
                if (isFirstLoad && result != null) {
                    code = result
                    openSocketSession()
                }
            }

            override fun failure(errcode: Int, errmsg: String?) {
                if (isFirstLoad) showError(errcode, errmsg)
            }
        })
    }

    private fun startStepTwo() {
        val string = context.getString(R.string.fc_wifi_step_2_ing)
        setStepStatus(2, string, ConnectState.ING.ordinal)
        val errorCallBack: DeviceErrorCallback = object : DeviceErrorCallback {
            // Any result counts as success here; the contents of result are not inspected.
            override fun onResult(result: DeviceResult<*>?) {
                if (isFirstLoad) {
                    val string = context.getString(R.string.fc_wifi_step_2_success)
                    setStepStatus(2, string, ConnectState.SUCCESS.ordinal)
                    (viewModel as LanConnectViewModel).getDeviceConnector().destroy()
                    pollBindStatus()
                }
            }

            override fun onError(errcode: Int, errmsg: String?) {
                // The device's errcode is replaced by the fixed code 2001.
                showError(2001, FCConst.ErrorCodeMessages.getErrorMessage(activity, 2001))
            }
        }
        (viewModel as LanConnectViewModel).connect(code, errorCallBack)
    }

    private fun pollBindStatus() {
        val string = context.getString(R.string.fc_device_binding_txt)
        setStepStatus(3, string, ConnectState.ING.ordinal)
        (viewModel as LanConnectViewModel).getDeviceConnector().connectDevice(

            code,
            object : ITaskCallback<FCDeviceConResInfo> {
                override fun success(result: FCDeviceConResInfo?) {
                    if (isFirstLoad) {
                        // Only status 1 counts as bound. A missing online block or any other
                        // status falls to the retry branch.
                        if (result != null && result.online != null && result.online!!.status == 1) {
                            val bindPage = WeakBindPage(activity as LanConnectActivity)
                            val token = TokenInfo()
                            token.token = result.online!!.token
                            ServiceHub.getDeviceService().deviceConnectDone(token, bindPage)
                        } else {
                            retryCount++
                            if (retryCount <= maxRetryCount) {
                                // Here this is the anonymous callback itself, so every delayed
                                // poll reports back into the same success method and the retry
                                // loop continues.
                                val callback: ITaskCallback<FCDeviceConResInfo> = this
                                val poll = object : Runnable {
                                    override fun run() {
                                        // Cleared before the request, so while the request is in
                                        // flight nothing is left to cancel.
                                        pendingPoll = null
                                        (viewModel as LanConnectViewModel).getDeviceConnector().connectDevice(code, callback)
                                    }
                                }
                                pendingPoll = poll
                                handler.postDelayed(poll, retryDelayMillis)
                            } else {
                                showError(101001, FCConst.ErrorCodeMessages.getErrorMessage(activity, 101001))
                            }
                        }
                    }
                }

                override fun failure(errcode: Int, errmsg: String?) {
                    // A failed poll request ends the loop at once with the server's code; it is
                    // not retried.
                    showError(errcode, errmsg)
                }
            },
        )
    }

    fun onBindSuccess() {
        // The same isFirstLoad guard used by the other callbacks; when it is false the screen is
        // left unchanged.
        if (!isFirstLoad) return
        // Recording STATUS_CONNECTED lets finishIfBound later complete the binding.
        status = STATUS_CONNECTED
        val string = context.getString(R.string.fc_bind_success_txt)
        setStepStatus(3, string, ConnectState.SUCCESS.ordinal)
        (binding as ActivityLanConnectBinding).tvTitle.setText(context.getString(R.string.fc_lan_active_add_success_txt))
        (binding as ActivityLanConnectBinding).btnNext.setText(R.string.fc_module_btn_connect_success)
        (binding as ActivityLanConnectBinding).btnNext.visibility = View.VISIBLE
        (binding as ActivityLanConnectBinding).apply {
            animationViewFCConnectNet.cancelAnimation()
        }
        (viewModel as LanConnectViewModel).activeDeviceState = context.getString(R.string.fc_lan_active_add_success_txt)
    }

    fun showError(
        errcode: Int,
        errmsg: String?,
    ) {
        // When the guard fails, neither status nor the connector is touched.
        if (!isFirstLoad) return
        status = STATUS_CONNECTED_FAILED
        (viewModel as LanConnectViewModel).getDeviceConnector().destroy()
        // UI changes are posted to the handler's looper because showError can be called from
        // socket and network callbacks.
        handler.post(object : Runnable {
            override fun run() {
                (binding as ActivityLanConnectBinding).apply {
                    containerConnectIng.visibility = View.GONE
                    baseConnectFailure.rootView.visibility = View.VISIBLE
                    baseConnectFailure.tvBindErrorCode.text = errcode.toString()
                    baseConnectFailure.tvBindErrorLog.text = errmsg
                    baseConnectFailure.tvBindErrorMsg.text = (context.getString(R.string.fc_lan_active_fail_tips))
                    baseConnectFailure.tvBindFailHelp.setText(R.string.fc_module_connect_fail_desc)

                    animationViewFCConnectNet.cancelAnimation()
                    btnNext.visibility = View.VISIBLE
                    // The button's label decides what the click listener does, so this text must
                    // match fc_home_try_again exactly.
                    btnNext.setText(R.string.fc_home_try_again)
                }
                (viewModel as LanConnectViewModel).activeDeviceState = context.getString(R.string.fc_lan_active_add_fail_txt)
            }
        })
    }

    private fun openSocketSession() {
        (viewModel as LanConnectViewModel).getDeviceConnector().addListener(socketListener)
        (viewModel as LanConnectViewModel).getDeviceConnector().startSession(scanResultWrap)
    }

    override fun bindViewModel() {
        super.bindViewModel()
        loadingHelper.bindView(activity, (binding as ActivityLanConnectBinding).containerConnectIng)
        // Either extra may be absent, in which case the field stays null; scanResultWrap is passed
        // as-is to startSession.
        scanResultWrap = activity.getIntent().getStringExtra("extra_lan_scan_result_wrap")
        deviceConfInfo =
            activity.getIntent().getParcelableExtra("extra_prepare_bind_config_info")
        socketClient.setSkipHeader(true)
        (viewModel as LanConnectViewModel).activeDeviceState = context.getString(R.string.fc_lan_active_add_device_txt)
        (binding as ActivityLanConnectBinding).apply {
            containerConnectIng.visibility = View.VISIBLE
            btnNext.visibility = View.GONE
            btnNext.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The button has no separate state; the branch is chosen by comparing its
                    // current text with the two labels set by onBindSuccess and showError. Any
                    // other text does nothing.
                    if (btnNext.text == context.getString(R.string.fc_module_btn_connect_success)) {
                        finishBinding()
                    } else if (btnNext.text == context.getString(R.string.fc_home_try_again)) {
                        activity.finish()
                    }
                }
            })
            baseConnectFailure.rootView.visibility = View.GONE
            baseConnectFailure.tvBindFailHelp.visibility = View.GONE
            baseConnectFailure.uploadContainer.visibility = View.GONE
            animationViewFCConnectNet.setImageAssetsFolder("lanactive")
            animationViewFCConnectNet.setAnimation("fc_lan_active.json")
            animationViewFCConnectNet.loop(true)
            // Playback is posted onto the UI thread after the asset folder, animation file and
            // looping have been configured.
            activity.runOnUiThread {
                (binding as ActivityLanConnectBinding).animationViewFCConnectNet.playAnimation()
            }
        }
        // Runs last, after the step view is bound and the intent extras are read, since the flow
        // updates both.
        start()
    }

    private fun finishBinding() {
        // Once: the finish that release makes comes back here through finishIfBound.
        status = 0
        // Tells the device service the bind page is done, passing 6, the same value as
        // STATUS_CONNECTED.
        ServiceHub.getDeviceService().bindPageFinished(6)
        ServiceHub.getDeviceService().release(activity)
    }

    /**
     * Runs the full teardown on every call, whatever userVisibleHint is. It removes the socket
     * listener, cancels any waiting poll, destroys the connector and releases the step view.
     */
    override fun onUserVisibilityChanged(userVisibleHint: Boolean) {
        super.onUserVisibilityChanged(userVisibleHint)
        val model = (viewModel as LanConnectViewModel)
        model.getDeviceConnector().removeListener(socketListener)
        pendingPoll?.let { handler.removeCallbacks(it) }
        pendingPoll = null
        model.getDeviceConnector().destroy()
        loadingHelper.onDestroy()
    }

    /**
     * Completes the binding only after onBindSuccess has set STATUS_CONNECTED; after a failure or
     * after finishBinding it does nothing.
     */
    fun finishIfBound() {
        if (status == STATUS_CONNECTED) {
            finishBinding()
        }
    }

    /**
     * Called from outside this class; no code shown here reads STATUS_CONNECTING.
     */
    fun setStatusConnecting() {
        status = STATUS_CONNECTING
    }


    companion object {
        /**
         * Only 6 is acted on, by finishIfBound; 0 means no state or already finished.
         */
        const val STATUS_CONNECTING = 5
        const val STATUS_CONNECTED = 6
        const val STATUS_CONNECTED_FAILED = 7
    }
}
