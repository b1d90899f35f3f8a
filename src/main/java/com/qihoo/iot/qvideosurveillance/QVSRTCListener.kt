package com.qihoo.iot.qvideosurveillance

/**
 * With 1 µs precision, ts is a whole number of microseconds times 1000.
 */
interface QVSRTCListener {
    /**
     * @param frameType 0:正常帧 1:开始帧 2:结束帧
     * @param nativeFrameData 帧数据首地址, 使用 delete [] nativeFrameData 释放
     * @param frameSize nativeFrameData 大小
     * @param ts 媒体帧对应的时间戳, 单位纳秒, 精度1us,
     * @param nbChannel 声道数
     * @param sampleRate 采样率
     */
    fun onGodSeesFrameData(frameType:Int, nativeFrameData:Long, frameSize:Int, ts:Long, nbChannel:Int, sampleRate:Int)
}
