/*
 * Supplies a DeviceConnector whose send methods take requests built by the injected
 * DirectiveSender, turn them into JSON with Gson and send them under fixed directive names. Token
 * fetching and device connection go straight to the device service from ServiceHub. createModel
 * builds a fresh connector on every call.
 */
package com.qihoo.lan.model.task

import com.q360.common.module.api.ITaskCallback
import com.q360.common.module.api.bean.FCDeviceConResInfo
import com.q360.common.module.gson.GsonHelper
import com.q360.common.module.manager.ServiceHub
import com.q360.common.module.socket.DeviceErrorCallback
import com.q360.middle.viper.core.model.BaseModel
import com.qihoo.lan.model.sender.DirectiveSender
import com.qihoo.lan.model.device.DeviceConnector

class LanDeviceTask(
    private val lanDeviceApi: DirectiveSender
) : BaseModel<Any>() {

    override fun createModel(): Any {
        return createTaskApi()
    }

    fun createTaskApi(): DeviceConnector {
        return object : DeviceConnector() {

            override fun sendDeviceInfo(callback: DeviceErrorCallback) {
                // The style code is read from the device service at send time, not when the
                // connector is created.
                val param = lanDeviceApi.buildDeviceInfoRequest(ServiceHub.getDeviceService().styleCode);
                val devInfo = GsonHelper.getInstance().toJson(param)
                sendMessage("dev_info", devInfo, callback)
            }

            override fun sendPublicKey(callback: DeviceErrorCallback) {
                val param = lanDeviceApi.buildPublicKeyRequest();
                sendMessage("QSVA", GsonHelper.getInstance().toJson(param), callback)
            }

            override fun sendActive(code: String, shareKey: String, callback: DeviceErrorCallback) {
                val netInfo = lanDeviceApi.createNetInfo(code)
                // The net info built from code is wrapped with shareKey into an encrypted payload
                // before it is serialised.
                val enc = lanDeviceApi.buildEncryptedData("active", netInfo, shareKey)
                sendMessage("active", GsonHelper.getInstance().toJson(enc), callback)
            }

            override fun fetchToken(callback: ITaskCallback<String>) {
                // Wrapped so that a null token never reaches callback.
                ServiceHub.getDeviceService().fetchToken(StringCallbackAdapter(callback))
            }

            override fun connectDevice(code: String, callback: ITaskCallback<FCDeviceConResInfo>) {
                ServiceHub.getDeviceService().connectDevice(code, callback)
            }
        }
    }

    /**
     * Exposes the same sender that the connectors use.
     */
    fun getLanDeviceApi(): DirectiveSender {
        return lanDeviceApi
    }
}
