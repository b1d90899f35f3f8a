package com.qihoo.udpscan

/**
 * broadcastIp is joined as a multicast group. receivePort is the local listening port, and
 * sendPort is where requests go.
 */
class ScanParams(
    // 广播IP
    val broadcastIp: String,
    // 广播端口
    val sendPort: Int,
    // 接受端口
    val receivePort: Int,
) {
}
