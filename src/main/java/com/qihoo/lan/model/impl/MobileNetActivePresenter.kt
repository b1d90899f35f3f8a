/*
 * Drives a device activation page that registers network info on a server for a product key and
 * serial number, then polls until the device reports online. startBinding gets a connect code from
 * the view model. It sends that code as timestamped JSON through sendNetInfo, and the send
 * callback both starts a device-status query and schedules resends 15 seconds apart. The query
 * callback either hands the returned token to the device service or posts another poll after 5
 * seconds, until 180 seconds of polling pass. One main-looper handler holds both poll and resend
 * runnables. The stage field records the last page state so destroy and finishIfSucceeded can act
 * on it.
 */
package com.qihoo.lan.model.impl

import android.os.Handler
import android.os.Looper
import android.view.View
import com.q360.common.module.LogPrinter
import com.q360.common.module.api.ITaskCallback
import com.q360.common.module.api.bean.FCDeviceConResInfo
import com.q360.common.module.api.bean.TokenInfo
import com.q360.common.module.gson.GsonHelper
import com.q360.common.module.manager.ServiceHub
import com.q360.common.module.sender.bean.FCSendNetInfo
import com.q360.common.module.services.IBindPage
import com.q360.common.module.services.WeakBindPage
import com.q360.fastconnect.R
import com.q360.middle.viper.core.view.BaseView
import com.qihoo.lan.model.viewmodle.MobileNetViewModel
import com.qihoo.lan.ui.MobileNetActivity
import com.qihoo.lan.ui.databinding.FcActivityMobileNetworkActiveBinding

class MobileNetActivePresenter : BaseView<MobileNetViewModel, FcActivityMobileNetworkActiveBinding>(), IBindPage {
    override fun createViewModel(): MobileNetViewModel {
        return MobileNetViewModel()
    }
    /**
     * 当前页展示阶段
     */
    @Volatile
    private var stage = 0

    /**
     * 重试次数
     */
    private var retryCount = 0

    /**
     * 服务器注册绑定平台
     */
    private var productKey: String? = null

    /**
     * 服务器注册绑定设备SN
     */
    private var serialNumber: String? = null

    /**
     * 轮询次数
     */
    private var pollCount = 0

    /**
     * 处理handler
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * 连接设备code
     */
    private var connectCode: String = ""

    /**
     * Wires the button to finish the activity and shows the connecting state; no request starts
     * here, so startBinding must be called separately.
     */
    override fun bindViewModel() {
        super.bindViewModel()
        binding.btnNext.setOnClickListener { onFinishView() }
        showConnecting()
    }

    /**
     * Calls destroy on every visibility change, whether the page becomes visible or hidden,
     * dropping queued runnables and reporting the current stage each time.
     */
    override fun onUserVisibilityChanged(isVisibleToUser: Boolean) {
        super.onUserVisibilityChanged(isVisibleToUser)
        destroy()
    }


    /**
     * 绑定中页面
     */
    private fun showConnecting() {
        // Stage values set in this class are 2 (connecting), 5 (binding view), 6 (success) and 7
        // (failure); bindPageFinished receives whichever was set last.
        stage = 2
        viewModel.activeDeviceState = context.getString(R.string.fc_lan_active_add_device_txt)
        binding.containerConnectIng.visibility = View.VISIBLE
        binding.containerConnectError.visibility = View.GONE
        binding.containerConnectSuccess.visibility = View.GONE
        binding.btnNext.visibility = View.GONE
        binding.animationViewFCConnectNet.setImageAssetsFolder("lanactive")
        binding.animationViewFCConnectNet.setAnimation("fc_lan_active.json")
        binding.animationViewFCConnectNet.loop(true)
        activity.runOnUiThread { binding.animationViewFCConnectNet.playAnimation() }
    }

    /**
     * 绑定失败页面
     */
    private fun showBindFailure(errcode: Int, errmsg: String?) {
        LogPrinter.e("QRCodeActive", "激活错误errcode:$errcode,errmsg:$errmsg")
        // Clearing the handler first means no queued poll or resend runs after the failure page is
        // shown.
        cancelPendingCallbacks()
        stage = 7
        viewModel.activeDeviceState = context.getString(R.string.fc_lan_active_add_fail_txt)
        binding.containerConnectIng.visibility = View.GONE
        binding.containerConnectError.visibility = View.VISIBLE
        binding.btnNext.visibility = View.VISIBLE
        binding.btnNext.setText(R.string.fc_home_try_again)
        binding.animationViewFCConnectNet.cancelAnimation()
        binding.containerConnectSuccess.visibility = View.GONE
        binding.connectAnimation.cancelAnimation()
    }

    /**
     * 绑定成功页面
     */
    private fun showBindSuccess() {
        // Same handler clearing as the failure page, so polling and resending stop once binding
        // succeeds.
        cancelPendingCallbacks()
        // Stage 6 is the only value for which finishIfSucceeded releases the bind page.
        stage = 6
        viewModel.activeDeviceState = context.getString(R.string.fc_lan_active_add_success_txt)
        binding.containerConnectIng.visibility = View.GONE
        binding.containerConnectError.visibility = View.GONE
        binding.btnNext.visibility = View.VISIBLE
        binding.btnNext.setText(R.string.fc_module_btn_connect_success)
        binding.animationViewFCConnectNet.cancelAnimation()
        binding.containerConnectSuccess.visibility = View.VISIBLE
        binding.connectAnimation.playAnimation()
    }

    /**
     * 下一次网络检测，判断是否连接成功，默认轮询180s
     */
    fun scheduleNextPoll() {
        // The check runs before posting: after 35 polls 35 × 5000 = 175000 keeps polling, after 36
        // the product reaches 180000 and the failure page is shown.
        if (isPollTimedOut()) {
            showBindFailure(-1, "timeout")
            return  //超过180s轮询超时
        }

        // pollCount rises only when a poll is actually posted; startBinding resets it to zero.
        handler.postDelayed(PollRunnable(this), 5000)
        pollCount++
    }

    /**
     * 轮询设备连接状态
     * */
    class PollRunnable internal constructor(private val presenter: MobileNetActivePresenter) : Runnable {

        override fun run() {
            // Reads connectCode when it runs, so each poll uses the code SimpleCallback stored
            // most recently.
            presenter.queryDeviceConnection(presenter.connectCode)
        }
    }

    fun destroy() {
        // Runnables are removed before reporting, so no poll or resend follows the invalid-data
        // report.
        cancelPendingCallbacks()
        reportInvalidData()
        val deviceService = ServiceHub.getDeviceService()
        // Passes the last stage set, or 0 if showConnecting never ran.
        deviceService.bindPageFinished(stage)
    }

    /**
     * 已有设备绑定平台信息时，向设备回传错误-1000（invalid data）
     */
    private fun reportInvalidData() {
        // Sends nothing unless startBinding has stored both values, so destroying before binding
        // starts produces no report.
        if (null == productKey || null == serialNumber) {
            return
        }

        val errinfo = mutableMapOf<String, Any>()
        errinfo["errcode"] = -1000
        errinfo["errmsg"] = "invalid data"
        val errMsg = GsonHelper.getInstance().toJson(errinfo)

        // The error JSON goes through the same registerDevice call used for network info, with a
        // callback that ignores the outcome.
        viewModel.registerDevice(productKey!!, serialNumber!!, errMsg, EmptyTaskCallback())
    }




    /**
     *  空任务回调
     */
    class EmptyTaskCallback internal constructor() : ITaskCallback<Int> {

        fun handleResult(result: Int?) {
            //DO NOTHING
        }

        override fun failure(errorCode: Int, errorMsg: String?) {
            //DO NOTHING
        }

        override fun success(result: Int?) {
            handleResult(result as Int?)
        }

    }

    private fun cancelPendingCallbacks() {
        // Passing null removes every pending runnable and message on this handler, covering both
        // PollRunnable and RetrySendRunnable.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 是否检测超时
     * */
    private fun isPollTimedOut(): Boolean {
        return pollCount * 5000L >= 180000
    }

    private fun releaseBindPage() {
        ServiceHub.getDeviceService().release(activity)
    }



    /**
     * 开始绑定设备.
     * */
    fun startBinding(pk: String, sn: String) {
        // Resetting pollCount gives each binding attempt its own 180-second polling window.
        pollCount = 0
        productKey = pk
        serialNumber = sn
        viewModel.queryNetwork(SimpleCallback(pk, sn))
    }

    /**
     * Turns the connect code from queryNetwork into network info and starts the first send; a null
     * code or a failed query shows the failure page.
     */
    inner class SimpleCallback internal constructor(private val pk: String, private val sn: String) : ITaskCallback<String> {

        private fun handleCode(code: String?) {
            // Results are ignored unless isFirstLoad is true; every callback in this class uses
            // the same guard.
            if (isFirstLoad) {
                if (code != null) {
                    // Kept on the presenter so the first device query and every later poll use it.
                    connectCode = code
                    val networkInfo = ServiceHub.getDeviceService()
                            .buildSendNetInfo("", "", code)
                    // true makes SendInfoCallback start the device query after this first send
                    // succeeds.
                    sendNetInfo(true, pk, sn, networkInfo)
                } else {
                    showBindFailure(-1, "Code Error")
                }
            }
        }

        override fun success(result: String?) {
            handleCode(result as String?)
        }

        override fun failure(errorCode: Int, errorMsg: String?) {
            if (isFirstLoad) {
                showBindFailure(errorCode, errorMsg)
            }
        }
    }

    fun queryDeviceConnection(code: String) {
        viewModel.queryDeviceInfo(
                code,
                DeviceConInfoCallback()
        )
    }

    inner class DeviceConInfoCallback internal constructor() : ITaskCallback<FCDeviceConResInfo?> {

        override fun success(result: FCDeviceConResInfo?) {
            handleDeviceInfo(result as FCDeviceConResInfo?)
        }

        private fun handleDeviceInfo(deviceInfo: FCDeviceConResInfo?) {
            if (isFirstLoad) {
                if (deviceInfo != null) {
                    if (deviceInfo.online?.status == 1) {
                        // The cast requires the hosting activity to be MobileNetActivity; any
                        // other host throws ClassCastException.
                        val activity = activity as MobileNetActivity
                        val bindPage = WeakBindPage(
                                activity
                        )
                        val tokenInfo = TokenInfo()
                        tokenInfo.token = deviceInfo.online.token
                        // When status is 1, the token is handed to the device service and no
                        // further poll is scheduled here.
                        ServiceHub.getDeviceService().deviceConnectDone(
                                tokenInfo,
                                bindPage
                        )
                    } else {
                        // Any other status, a null result or a failed query counts as not yet
                        // online and schedules another poll until the timeout.
                        scheduleNextPoll()
                    }
                } else {
                    scheduleNextPoll()
                }
            }
        }

        override fun failure(errcode: Int, errmsg: String) {
            if (isFirstLoad) {
                scheduleNextPoll()
            }
        }
    }

    fun sendNetInfo(response: Boolean, pk: String, sn: String, deviceInfo: FCSendNetInfo) {
        // The timestamp is in whole seconds and is refreshed on every send, resends included.
        val timeStap = System.currentTimeMillis() / 1000
        deviceInfo.timestamp = timeStap
        val deviceInfoStr = GsonHelper.getInstance().toJson(deviceInfo)
        viewModel.registerDevice(
                pk,
                sn,
                deviceInfoStr,
                SendInfoCallback(this, response, pk, sn, deviceInfo)
        )
    }

    /**
     * Keeps the original arguments so RetrySendRunnable can resend the same network info.
     */
    inner class SendInfoCallback internal constructor(private val presenter: MobileNetActivePresenter, private val query: Boolean, private val pk: String, private val sn: String, private val sendInfo: FCSendNetInfo) : ITaskCallback<Int> {
        private fun handleSendResult(result: Int?) {
            if (isFirstLoad) {
                LogPrinter.i("QRCodeActive", "透传数据成功～")
                // Only the first send has query set, so one polling chain starts; resends pass
                // false.
                if (query) {
                    queryDeviceConnection(connectCode)
                }

                // Each successful send schedules the next while retryCount is below 4. Counts 0 to
                // 3 each post one resend, so there are at most four resends, each 15 s after the
                // previous success.
                if (retryCount < 4) {
                    retryCount++
                    handler.postDelayed(RetrySendRunnable(this), 15000)
                }
            }
        }

        override fun success(result: Int?) {
            handleSendResult(result as Int?)
        }

        override fun failure(errorCode: Int, errorMsg: String?) {
            if (isFirstLoad) {
                LogPrinter.i("QRCodeActive", "透传数据失败:$errorCode,$errorMsg")
                // A failed send or resend shows the failure page, which clears queued polls and
                // resends.
                presenter.showBindFailure(errorCode, errorMsg)
            }
        }


        inner class RetrySendRunnable internal constructor(private val sendCallback: SendInfoCallback) : Runnable {

            override fun run() {
                // Resends with query false so no second polling chain starts.
                sendCallback.presenter.sendNetInfo(false, sendCallback.pk, sendCallback.sn, sendCallback.sendInfo)
            }
        }
    }

    override fun onShowBindingView() {
        // Only records the stage; no views change.
        stage = 5
    }

    override fun onShowBindSuccessView() {
        showBindSuccess()
    }

    override fun onShowBindFailureView(errCode: Int, errMsg: String?) {
        showBindFailure(errCode, errMsg)
    }

    override fun onFinishView() {
        // Does nothing when activity is null.
        activity?.finish()
    }

    fun finishIfSucceeded() {
        // Releases the bind page only after the success page was shown.
        if (stage == 6) {
            releaseBindPage()
        }
    }

    companion object {
    }

}
