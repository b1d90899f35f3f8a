/*
 * Drives the LAN device-scan screen. startScan resets the timer, shows the scanning animation and
 * asks the ScanViewModel to scan, and the callback handles what comes back. Each single result is
 * matched to a device configuration by its pk and, while isFirstLoad holds, shown in one shared
 * dialog. The first result also records timing and success events. When the scan ends with no
 * results, the screen switches to failure tips and a retry button.
 */
package com.qihoo.lan.model.impl

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.q360.common.module.LogPrinter
import com.q360.common.module.api.bean.DeviceConfInfo2
import com.q360.common.module.analytics.ScanTimeLogger
import com.q360.fastconnect.R
import com.q360.middle.viper.core.view.BaseView
import com.qihoo.lan.dialog.LanDeviceScanDialog
import com.qihoo.lan.model.bean.LanGetDev
import com.qihoo.lan.model.viewmodle.ScanViewModel
import com.qihoo.lan.result.LanScanState
import com.qihoo.lan.ui.databinding.ActivityLanScanBinding
import com.qihoo.udpscan.ScanCallback
import com.qihoo.udpscan.ScanResult

class LanScanPresenter : BaseView<ScanViewModel, ActivityLanScanBinding>() {

    companion object {
        private const val TAG = "LanActiveDevice"
        private const val EVENT_NAME_SCAN_TIME = "LANscan_time"
        private const val EVENT_NAME_SCAN_SUCCESS = "LANscan_success"
        private const val EVENT_NAME_SCAN_FAIL = "LANscan_fail"
    }

    private var deviceDialog: LanDeviceScanDialog? = null
    private val scanTimeLogger = ScanTimeLogger()
    // Timing and success events are reported only for the first result
    private var reportScanSuccess: Boolean = false

    override fun createViewModel(): ScanViewModel {
        return createScanViewModel()
    }


    fun createScanViewModel(): ScanViewModel {
        return ScanViewModel()
    }

    /**
     * The timer is reset before the scan starts, so the logged scan time runs from this call to
     * the first result.
     */
    fun startScan(config: DeviceConfInfo2?) {
        scanTimeLogger.reset()
        showScanningTips()
        (this.getViewModel() as ScanViewModel).startScan(config, object : ScanCallback<LanGetDev> {
            override fun onResult(result: ScanResult<LanGetDev>) {
                LogPrinter.d(TAG, "局域网扫描结果 ip：${result.deviceIp}, port:${result.devicePort}")
                // The cast assumes every result carries a LanGetDev, and a null pk is still passed
                // on to queryDeviceConfig.
                val lanGetDev: LanGetDev = result.data as LanGetDev
                val pk: String? = lanGetDev.pk
                val info: DeviceConfInfo2? = (this@LanScanPresenter.getViewModel() as ScanViewModel).queryDeviceConfig(pk)
                val state = LanScanState().apply {
                    deviceInfo = info
                    setCallback(result)
                }
                // A result with no matching configuration is never shown, yet it still counts as
                // the first result for the reporting below.
                if (isFirstLoad() && info != null) {
                    showDevice(state)
                }
                // The flag is set once and startScan does not clear it, so a second scan on the
                // same presenter reports no new timing or success event.
                if (!reportScanSuccess) {
                    reportScanSuccess = true
                    scanTimeLogger.logScanTimeByName(activity, EVENT_NAME_SCAN_TIME)
                    ScanTimeLogger.logBundleEvent(activity, EVENT_NAME_SCAN_SUCCESS, null)
                }
            }

            // Unlike success, the failure event is sent on every error callback.
            override fun onError(errcode: Int, errmsg: String) {
                ScanTimeLogger.logBundleEvent(activity, EVENT_NAME_SCAN_FAIL, null)
                LogPrinter.d(TAG, "局域网扫描错误 errorcode:$errcode,errormsg:$errmsg")
            }

            // Receives the full list when the scan ends. An empty list leads to the failure tips;
            // otherwise only the animation stops and any open dialog stays.
            override fun onResults(results: ArrayList<ScanResult<LanGetDev>>) {
                if (isFirstLoad()) {
                    LogPrinter.d(TAG, "局域网扫描结束～ result size:" + results.size)
                    if (results.isEmpty()) {
                        showFailureTips()
                    } else {
                        (binding as ActivityLanScanBinding).lottieView.cancelAnimation()
                    }
                }
            }

        })
    }


    /**
     * Stops the animation and reveals btnDeviceScan, which showScanningTips hides again on the
     * next scan.
     */
    private fun showFailureTips() {
        (binding as ActivityLanScanBinding).lottieView.cancelAnimation()
        (binding as ActivityLanScanBinding).tvSearchTips.setText(R.string.fc_search_fail_tips)
        (binding as ActivityLanScanBinding).btnDeviceScan.visibility = View.VISIBLE
    }

    private fun showScanningTips() {
        (binding as ActivityLanScanBinding).lottieView.playAnimation()
        (binding as ActivityLanScanBinding).tvSearchTips.setText(R.string.fc_lan_scan_tips_txt)
        (binding as ActivityLanScanBinding).btnDeviceScan.visibility = View.GONE
    }

    // Opens the device dialog on first use, afterwards passes the device to the shown dialog
    private fun showDevice(device: LanScanState) {
        val activity = this.activity
        if (activity is FragmentActivity) {
            // Each call wraps one device, so the dialog receives devices one at a time rather than
            // the whole scan list.
            val devices: ArrayList<LanScanState> = arrayListOf(device)
            if (deviceDialog == null) {
                deviceDialog = LanDeviceScanDialog
                    .createBuilder(activity, activity.supportFragmentManager)
                    .setCancelable(false)
                    .setCancelableOnTouchOutside(false)
                    .setRequestCode(100)
                    .setTips(activity.getString(R.string.fc_dialog_btn_ignore_devices))
                    .setDevices(devices)
                    .showAllowingStateLoss("showDeviceDialog") as LanDeviceScanDialog
            } else if (deviceDialog!!.isAdded) {
                deviceDialog!!.updateDeviceList(devices)
            }
        }
    }
}
