/*
 * Owns one DeviceSocketManager per instance for a device session. startSession creates the socket
 * with a session key and connects it, and listeners are forwarded to the socket. sendMessage wraps
 * text in a Packet and hands it over as a task, while destroy disconnects and then releases the
 * socket.
 */
package com.qihoo.lan.model.socket

import com.q360.common.module.api.DeviceSocketManager
import com.q360.common.module.socket.DeviceErrorCallback
import com.qihoo.middle.lib.SocketClient
import com.qihoo.middle.lib.packet.Packet
import java.nio.charset.Charset

open class SocketSessionManager {

    private val socketClient: DeviceSocketManager = DeviceSocketManager()

    private fun setSessionKey(sk: String?) {
        socketClient.createSocket(sk)
    }

    private fun connect() {
        socketClient.connect()
    }

    /**
     * The socket is created with the key before connect, since connect acts on that socket.
     */
    open fun startSession(sk: String?) {
        setSessionKey(sk)
        connect()
    }

    open fun addListener(listener: SocketClient.Listener) {
        socketClient.addListener(listener)
    }

    open fun removeListener(listener: SocketClient.Listener) {
        socketClient.removeListener(listener)
    }

    open fun sendMessage(
        key: Any,
        msg: String,
        callback: DeviceErrorCallback,
    ) {
        // The bytes use the platform default charset, which is UTF-8 on Android.
        val payload = msg.toByteArray(Charset.defaultCharset())
        // The header fields type, flag and code are all zero, so messages differ only by their
        // payload.
        val packet = Packet().apply {
            type = 0
            flag = 0
            code = 0
            data = payload
        }
        socketClient.sendTask(key, null, packet, callback)
    }

    open fun destroy() {
        socketClient.disconnect()
        socketClient.destroy()
    }
}
