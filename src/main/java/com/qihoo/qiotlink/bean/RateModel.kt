/*
 * Holds per-player stream statistics and offers a formatted video download rate.
 */
package com.qihoo.qiotlink.bean

/**
 * The rate is formatted with integer division. For example, 2048 B/s gives "速率: 2 KB", and 1023
 * gives 0.
 */
data class RateModel(
    var playerId:Int = 0,
    var downStreamVideoBytePerSecond: Long = 0,
    var downStreamAudioBytePerSecond: Long = 0,
    var downStreamVideoFPS: Long = 0,
    var downStreamAudioFPS: Long = 0,
    var FPS: Long = 0,
    var bitRate: Long = 0
) {

    //视频流的下载速度（KB）
    val downStreamVideoKBPerSecond: String
        get() = "速率: ${downStreamVideoBytePerSecond / 1024} KB"
}
