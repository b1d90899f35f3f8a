/*
 * Serializable holder that pairs device config info with a LanGetDev scan result callback; both
 * start null and are set independently.
 */
package com.qihoo.lan.result

import com.q360.common.module.api.bean.DeviceConfInfo2
import com.qihoo.lan.model.bean.LanGetDev
import com.qihoo.udpscan.ScanResult
import java.io.Serializable

class LanScanState : Serializable{
    var deviceInfo: DeviceConfInfo2? = null
    private var callback: ScanResult<LanGetDev>? = null

    fun setCallback(callback: ScanResult<LanGetDev>?) {
        this.callback = callback
    }

    fun getCallback(): ScanResult<LanGetDev>? {
        return callback
    }
}
