/*
 * Declares the pairing steps a concrete connector adds on top of the inherited socket session:
 * fetching a token, connecting with a code, and sending device info, a public key and an
 * activation message.
 */
package com.qihoo.lan.model.device

import com.q360.common.module.api.ITaskCallback
import com.q360.common.module.api.bean.FCDeviceConResInfo
import com.q360.common.module.socket.DeviceErrorCallback
import com.qihoo.lan.model.socket.SocketSessionManager

abstract class DeviceConnector : SocketSessionManager() {

    abstract fun fetchToken(callback: ITaskCallback<String>)
    abstract fun connectDevice(code: String, callback: ITaskCallback<FCDeviceConResInfo>)
    abstract fun sendDeviceInfo(callback: DeviceErrorCallback)
    abstract fun sendPublicKey(callback: DeviceErrorCallback)
    abstract fun sendActive(
        code: String,
        shareKey: String,
        callback: DeviceErrorCallback
    )
}
