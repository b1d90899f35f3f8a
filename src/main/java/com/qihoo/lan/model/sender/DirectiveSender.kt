/*
 * Builds a network-info payload by delegating to the device service from ServiceHub, passing the
 * given code as the last argument.
 */
package com.qihoo.lan.model.sender

import com.q360.common.module.manager.ServiceHub
import com.q360.common.module.sender.PayloadBuilder
import com.q360.common.module.sender.bean.FCSendNetInfo

class DirectiveSender : PayloadBuilder() {

    fun createNetInfo(code: String): FCSendNetInfo {
        return ServiceHub.getDeviceService().buildSendNetInfo("", "", code)
    }
}
