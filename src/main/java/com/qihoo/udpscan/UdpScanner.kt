/*
 * Discovers devices by sending a protocol-built request to a multicast group and gathering replies
 * on a background thread. Each round builds the request through MessageProtocol, listens on the
 * receive port until a 5-second silence and then closes the socket; eight such rounds run with a
 * fresh socket each time. Each distinct sender is reported through onResult as soon as it replies.
 * After all rounds, the callback gets either the last recorded error or the whole deduplicated
 * list.
 */
package com.qihoo.udpscan

import java.io.IOException
import java.net.DatagramPacket
import java.net.InetAddress
import java.net.MulticastSocket
import java.net.SocketException
import java.net.SocketTimeoutException
import org.json.JSONException

class UdpScanner {

    companion object{

    }

    fun <T> scan(params: ScanParams, msgProtocol: MessageProtocol<T>, callback: ScanCallback<T>){
        Thread(object : Runnable {
            override fun run() {
                val results = mutableSetOf<ScanResult<T>>()
                var errcode = 0
                var errmsg = ""
                var socket: MulticastSocket? = null
                // The results set lives across all eight rounds, so a device that answers in
                // several rounds is reported only once.
                repeat(8){
                    try {
                        val buf = msgProtocol.buildRequest()
                        val address = InetAddress.getByName(params.broadcastIp)
                        socket = MulticastSocket(params.receivePort)
                        socket?.joinGroup(address)
                        socket?.soTimeout = 5000
                        val datagramPacket = DatagramPacket(buf, buf.size, address, params.sendPort)
                        socket?.send(datagramPacket)
                        // A reply longer than 2048 bytes is cut to the buffer size by receive.
                        val buffer = ByteArray(2048)
                        val dp = DatagramPacket(buffer, buffer.size)
                        // Collect responses until the socket times out
                        while (true) {
                            // receive blocks until a reply arrives or 5000 ms pass; the timeout is
                            // caught below as the normal end of a round and records no error.
                            socket?.receive(dp)
                            val devicePort = dp.port
                            val deviceIp =  dp.address.hostAddress
                            // Only the first dp.length bytes belong to this reply, since the same
                            // buffer is reused for every datagram.
                            val devInfo: T? = msgProtocol.parseResponse(dp.data, dp.length)
                            if(devInfo == null){
                                // A null parse result is reported as -4 at once, and the round
                                // keeps listening.
                                callback.onError(-4, "value null")
                                continue
                            }
                            val scanResult = ScanResult<T>(deviceIp, devicePort, devInfo)
                            // contains uses ScanResult.equals, so a later reply from the same
                            // address and port is dropped even if its payload differs.
                            if (!results.contains(scanResult)) {
                                results.add(scanResult)
                                callback.onResult(scanResult)
                            }
                        }
                    } catch (e:SocketTimeoutException){
                    } catch (e: SocketException) {
                        e.printStackTrace()
                        // Codes are -1 for socket errors, -2 for other I/O and -3 for JSON, and a
                        // failure in a later round overwrites an earlier one.
                        errcode = -1
                        errmsg = e.message.toString()
                    } catch (e: IOException) {
                        e.printStackTrace()
                        errcode = -2
                        errmsg = e.message.toString()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        errcode = -3
                        errmsg = e.message.toString()
                    } finally {
                        // Closing in finally frees the receive port so the next round can bind it
                        // again.
                        socket?.close()
                    }
                }
                // A recorded error replaces the final list, even when some devices were already
                // delivered through onResult.
                if (errcode != 0)
                    callback.onError(errcode, errmsg)
                else {
                    if(results.isEmpty()){
                        callback.onResults(arrayListOf())
                    }else
                        callback.onResults(ArrayList(results))
                }
            }
        }).start()
    }
}
