/*
 * Starts a UDP scan for devices and filters the results by product key before handing them to the
 * caller. The socket and the scanner come from LanPlugin. The wrapping callback keeps only results
 * whose LanGetDev pk equals the config's product_key, or keeps every result when no config is
 * given. Accepted results are posted to the main thread through mHandler.
 */
package com.qihoo.lan.model.viewmodle

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.q360.common.module.api.bean.DeviceConfInfo2
import com.q360.common.module.manager.ServiceHub
import com.q360.middle.viper.core.viewmodel.ViewModel
import com.qihoo.lan.LanPlugin
import com.qihoo.lan.model.bean.LanGetDev
import com.qihoo.lan.model.task.EmptyStringTask
import com.qihoo.udpscan.ScanCallback
import com.qihoo.udpscan.ScanResult
import com.qihoo.udpscan.UdpScanner

class ScanViewModel : ViewModel<EmptyStringTask, Any>() {
    /**
     * Bound to the main looper, so results reach the caller on the UI thread.
     */
    val mHandler = Handler(Looper.getMainLooper())
    override fun getModel(): EmptyStringTask {
        return createDataSource()
    }

    fun createDataSource(): EmptyStringTask {
        return EmptyStringTask()
    }
    fun queryDeviceConfig(productKey: String?): DeviceConfInfo2? {
        return ServiceHub.getDeviceService().loadDeviceConfig(productKey)
    }
    /**
     * 开始扫描
     * @param deviceConfInfo2 配网信息
     * @param callback 回调
     */
    fun startScan(deviceConfInfo2: DeviceConfInfo2?, callback: ScanCallback<LanGetDev>) {
        val scanParams = LanPlugin.getUdpSocket()
        val messageProtocol = LanPlugin.getScanner()
        val scanCallback = object : ScanCallback<LanGetDev> {
            override fun onResult(result: ScanResult<LanGetDev>) {
                if (deviceConfInfo2 == null) {
                    mHandler.post {
                        callback.onResult(result)
                    }
                } else {
                    val pk: String? = deviceConfInfo2.product_key
                    val device = result.data
                    // TextUtils.equals treats two nulls as equal, so a config without a product
                    // key also matches results whose data is null.
                    if (TextUtils.equals(pk, device?.pk)) {
                        mHandler.post {
                            callback.onResult(result)
                        }
                    }
                }
            }


            // Errors are not posted through mHandler, so they arrive on whatever thread the
            // scanner reports them on.
            override fun onError(errorCode: Int, message: String) {
                callback.onError(errorCode, message)
            }

            override fun onResults(results: java.util.ArrayList<ScanResult<LanGetDev>>) {
                mHandler.post {
                    val arr = java.util.ArrayList<ScanResult<LanGetDev>>()
                    if (deviceConfInfo2 == null) {
                        arr.addAll(results)
                    } else {
                        for (result in results) {
                            val pk: String? = deviceConfInfo2?.product_key
                            val device: LanGetDev? = result.data
                            if (TextUtils.equals(pk, device?.pk)) {
                                arr.add(result)
                            }
                        }
                    }
                    // Called even when filtering leaves the list empty.
                    callback.onResults(arr)
                }
            }
        }
        val udpScanner = UdpScanner()
        // If either value is null, no scan starts and the callback is never called.
        if (scanParams != null && messageProtocol != null) {
            udpScanner.scan(scanParams, messageProtocol, scanCallback)
        }
    }
}
