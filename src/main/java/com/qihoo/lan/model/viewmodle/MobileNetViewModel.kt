/*
 * Forwards network, device-info and registration requests to the device service from ServiceHub
 * and keeps no state beyond the bindable activeDeviceState. Only the token fetch is wrapped, so
 * that a null token is filtered out before it reaches the caller's non-null String callback.
 */
package com.qihoo.lan.model.viewmodle

import androidx.databinding.Bindable
import com.q360.common.module.api.ITaskCallback
import com.q360.common.module.api.bean.FCDeviceConResInfo
import com.q360.common.module.manager.ServiceHub
import com.q360.middle.viper.core.viewmodel.ViewModel
import com.qihoo.lan.model.task.EmptyStringTask
import com.qihoo.lan.ui.BR

class MobileNetViewModel : ViewModel<EmptyStringTask, Any>() {

    @get:Bindable
    var activeDeviceState = ""
        set(value) {
            field = value
            // Notifies data binding on every assignment, even when the value has not changed.
            notifyPropertyChanged(BR.activeDeviceState)
        }

    override fun getModel(): EmptyStringTask {
        return createDataSource()
    }

    fun createDataSource(): EmptyStringTask {
        return EmptyStringTask()
    }

    fun queryNetwork(callback: ITaskCallback<String>) {
        ServiceHub.getDeviceService().fetchToken(NonNullStringCallback(callback))
    }

    fun queryDeviceInfo(code: String, callback: ITaskCallback<FCDeviceConResInfo?>) {
        ServiceHub.getDeviceService().connectDevice(code, callback)
    }

    fun registerDevice(pk: String, sn: String, exData: String, callback: ITaskCallback<Int>) {
        ServiceHub.getDeviceService().sendCommand(pk, sn, exData, callback)
    }

    class NonNullStringCallback(private val callback: ITaskCallback<String>) : ITaskCallback<String?> {
        override fun success(success: String?) {
            forwardSuccess(success)
        }

        fun forwardSuccess(success: String?) {
            // When the token is null, neither success nor failure is called, so the caller gets no
            // callback at all.
            if (success != null) {
                callback.success(success)
            }
        }

        override fun failure(errcode: Int, errmsg: String?) {
            callback.failure(errcode, errmsg)
        }
    }
}
