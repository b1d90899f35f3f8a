/*
 * Sets up LAN device discovery for the config service. handle() stores the multicast scan
 * parameters and a UdpScanHandler in companion fields, which other code reads through the getters,
 * and showDeviceConfig opens the scan screen. UdpScanHandler frames a lan_get_dev discovery
 * request as a 4-byte length, a 4-byte marker and JSON. It turns each reply with the same framing
 * into a LanGetDev. The companion getters return null until handle has run once, and each later
 * call replaces both fields for every instance.
 */
package com.qihoo.lan

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.q360.common.module.ActivityLauncher
import com.q360.common.module.LogPrinter
import com.q360.common.module.api.bean.DeviceConfInfo2
import com.q360.common.module.manager.IConfigService
import com.q360.common.module.parser.JsonResponseParser
import com.q360.common.module.socket.DeviceResult
import com.qihoo.lan.model.bean.LanGetDev
import com.qihoo.lan.ui.LanScanActivity
import com.qihoo.local.utils.ByteUtil
import com.qihoo.udpscan.MessageProtocol
import com.qihoo.udpscan.ScanParams
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

class LanPlugin: IConfigService {

    companion object {

        private var udpSocket: ScanParams ?= null
        private var scanner: MessageProtocol<LanGetDev>? = null

        fun getUdpSocket(): ScanParams? {
            return udpSocket
        }

        fun getScanner(): MessageProtocol<LanGetDev>? {
            return scanner
        }
    }

    override fun handle(context: Context?, o: Any?) {

        // The host can be overridden through the lan.multicast.host system property; otherwise the
        // built-in address is used.
        udpSocket = ScanParams(System.getProperty("lan.multicast.host", "224.0.0.136"), 12360, 12361)

        scanner = UdpScanHandler()

    }

    override fun showDeviceConfig(activity: Activity?, info: DeviceConfInfo2?) {
        val args = Bundle()
        info?.let {
            // With a null info the activity still starts, only without this extra.
            args.putSerializable("extra_prepare_bind_config_info", it)
        }
        ActivityLauncher.startActivity(activity, LanScanActivity::class.java, args)
    }

    class UdpScanHandler: MessageProtocol<LanGetDev> {

        override fun parseResponse(value: ByteArray, length: Int): LanGetDev? {
            return parseDevice(value, length)
        }

        fun parseDevice(value: ByteArray, length: Int): LanGetDev? {

            // Requires length of at least 4: a smaller value makes the data array size negative
            // and throws before any parsing.
            val byteBuffer = ByteBuffer.wrap(value, 0, length)

            // Skip the 4-byte length field
            val head = ByteArray(4)
            byteBuffer.get(head)
            val data = ByteArray(length - 4)
            byteBuffer.get(data)
            val jsonStr = JsonResponseParser().let {
                it.setSkipHeader(true)
                it.parse(data).data.toString()
            }

            val jsonObject = JSONObject(jsonStr)
            // A missing errcode throws JSONException rather than returning null; a non-OK code
            // yields null.
            val isOk = DeviceResult.isOK(jsonObject.getInt("errcode"))
            if(isOk) {
                val dataObject = jsonObject.optJSONObject("data")
                // If data is absent both fields stay at LanGetDev's defaults; if data is present
                // but lacks dn or pk, getString throws.
                val devName: String? = dataObject?.getString("dn")
                val productKey: String? = dataObject?.getString("pk")

                val lanGetDev = LanGetDev()
                if (devName != null) {
                    lanGetDev.dn = devName
                }
                if (productKey != null) {
                    lanGetDev.pk = productKey
                }
                LogPrinter.d("LanActiveDevice", "lanGetDev toString:$lanGetDev")
                return lanGetDev
            } else {
                return null
            }
        }

        override fun buildRequest(): ByteArray {

            val findObject = JSONObject()
            findObject.put("findmode", "camera")

            val request = JSONObject()
            request.put("directive", "lan_get_dev")
            request.put("data", findObject)

            val sendBytes = request.toString().toByteArray()
            // The length field counts the marker plus the payload but not itself: a 50-byte JSON
            // gives 54, inside a 58-byte frame.
            val totalLength = 4 + sendBytes.size
            val mHeader = ByteArray(4)

            // Frame: 4-byte length field, 4-byte marker (0xF2 0 0 0), then the JSON payload
            ByteUtil.putInt(mHeader, totalLength, 0)
            val bos = ByteArrayOutputStream()
            bos.write(mHeader)
            bos.write(-14)
            bos.write(0)
            bos.write(0)
            bos.write(0)
            bos.write(sendBytes)
            val result = bos.toByteArray()
            bos.close()

            // Comma-separated hex dump for the log only; %02x renders negative bytes unsigned, so
            // the marker prints as f2.
            val fs2 = StringBuilder()
            for (b in result) {
                val fs1 = String.format("%02x", b)
                fs2.append(fs1).append(",")
            }

            LogPrinter.d("LanActiveDevice", "app->设备 编码后：$fs2")
            return result
        }
    }

}
