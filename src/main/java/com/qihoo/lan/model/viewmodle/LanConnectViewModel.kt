/*
 * Runs a three-step device activation over the DeviceConnector taken from the model. It first
 * sends device info, then sends a public key and derives a shared key from the device's reply, and
 * finally sends the activation code with that key. Each step starts only after the previous step
 * returns an OK result, chained through nested DeviceErrorCallback objects. The code given to
 * connect waits in a field until the last step reads it. A failure at any step reaches the caller
 * as error -1 with one fixed message, and the device's own error code is dropped.
 */
package com.qihoo.lan.model.viewmodle

import androidx.databinding.Bindable
import com.google.gson.reflect.TypeToken
import com.q360.common.module.crypto.EcdhKeyExchange
import com.q360.common.module.gson.GsonHelper
import com.q360.common.module.sender.bean.FCResData
import com.q360.common.module.sender.bean.FCResPublicKeyInfo
import com.q360.common.module.socket.DeviceErrorCallback
import com.q360.common.module.socket.DeviceResult
import com.q360.middle.viper.core.model.BaseModel
import com.q360.middle.viper.core.viewmodel.ViewModel
import com.qihoo.lan.model.device.DeviceConnector
import com.qihoo.lan.model.sender.DirectiveSender
import com.qihoo.lan.model.task.LanDeviceTask
import com.qihoo.lan.ui.BR
import java.lang.reflect.Type

class LanConnectViewModel : ViewModel<LanDeviceTask, Any>() {
    private val dataSource = DirectiveSender()
    private var deviceCode = ""

    @get:Bindable
    var activeDeviceState = ""
        set(value) {
            field = value
            notifyPropertyChanged(BR.activeDeviceState)
        }

    override fun getModel(): LanDeviceTask {
        return createDataSource()
    }

    fun getDeviceConnector(): DeviceConnector {
        // Assumes the model's data is a DeviceConnector. Otherwise this cast throws
        // ClassCastException.
        return getModelData() as DeviceConnector
    }

    fun createDataSource(): LanDeviceTask {
        return LanDeviceTask(dataSource)
    }

    fun connect(code: String, callback: DeviceErrorCallback) {
        // Stored so that sendEncrypted can use it after two asynchronous replies. A second connect
        // made before the first one finishes overwrites it.
        deviceCode = code
        requestConnect(callback)
    }

    private fun requestConnect(callback: DeviceErrorCallback) {
        getDeviceConnector().sendDeviceInfo(object : DeviceErrorCallback {
            override fun onError(errorCode: Int, message: String?) {
                callback.onError(-1, "数据传输失败")
            }

            override fun onResult(result: DeviceResult<*>?) {
                if (DeviceResult.isOK(result)) {
                    exchangeKey(callback)
                } else {
                    callback.onError(-1, "数据传输失败")
                }
            }
        })
    }

    private fun exchangeKey(callback: DeviceErrorCallback) {
        getDeviceConnector().sendPublicKey(object : DeviceErrorCallback {
            override fun onError(errorCode: Int, message: String?) {
                callback.onError(-1, "数据传输失败")
            }

            override fun onResult(result: DeviceResult<*>?) {
                if (DeviceResult.isOK(result)) {
                    // Expects the reply data to be a JSON string. The non-null cast throws if the
                    // data is null or of another type.
                    val json: String = result?.data as String
                    val type: Type = object : TypeToken<FCResData<FCResPublicKeyInfo>>() {}.type
                    val dataType: FCResData<FCResPublicKeyInfo>? = GsonHelper.getInstance().fromJson(json, type)
                    dataType?.let {
                        val publicCode = dataType.data.code
                        // Combines the device's public code with the key pair held by dataSource,
                        // which is the same DirectiveSender instance that createDataSource passes
                        // to LanDeviceTask.
                        val shareKey = EcdhKeyExchange.deriveSharedKey(dataSource.getKeyPair(), publicCode)
                        sendEncrypted(deviceCode, shareKey, callback)
                    } ?: callback.onError(-1, "数据传输失败")
                } else {
                    callback.onError(-1, "数据传输失败")
                }
            }
        })
    }

    private fun sendEncrypted(code: String, shareKey: String, callback: DeviceErrorCallback) {
        getDeviceConnector().sendActive(code, shareKey, ForwardingCallback(callback))
    }

    /**
     * Passes OK results through unchanged. Errors and non-OK results become error -1 with the
     * fixed message.
     */
    class ForwardingCallback(private val callback: DeviceErrorCallback) : DeviceErrorCallback {
        override fun onError(errorCode: Int, message: String?) {
            callback.onError(-1, "数据传输失败")
        }

        override fun onResult(result: DeviceResult<*>?) {
            if (DeviceResult.isOK(result)) {
                callback.onResult(result)
            } else {
                callback.onError(-1, "数据传输失败")
            }
        }

    }
}
