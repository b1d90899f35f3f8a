/*
 * Java entry point to a native gateway library, whose libraries a static block loads when the
 * class is first used. Each public method forwards its arguments unchanged to a private native
 * method of similar name and returns its result. createSession returns a long session handle. That
 * handle is what createAnswer, createCandidate, sendFrame and destorySession take.
 */
package com.qihoo.videocloud.gateway;

import com.qihoo.livecloud.tools.AudioParam;
import com.qihoo.livecloud.tools.LocalSoLoadManager;

public class QHVCRtcGateway {

    private static final String TAG = "QHVCRtcGateway";

    /**
     * Called from native code with frame data; pRawBuffer is a native address passed as a long,
     * not a Java array.
     */
    public interface onFrameDataCallback { // 获取当前帧的数据
        void onRtcFrameCallback(int nFileType, long publishTsMs, int nFileIndex, long pRawBuffer, int nOutputSize, int nFrameCount);
    }

    static {
        // Runs once per class load, before any native method here can be called.
        LocalSoLoadManager.getInstance().loadSo("transcore", "qhffmpeg", "gateway");
    }

    private static int sLogLevel = 0;
    /**
     * Levels outside LOG_NONE to LOG_DEBUG are ignored. If the native call throws
     * UnsatisfiedLinkError, only a stack trace is printed, and sLogLevel has already been updated.
     */
    public static void setLogLevel(int level) {
        if (level >= LOG_NONE && level <= LOG_DEBUG){
            sLogLevel = level;
            try { SetLogLevel(level); } catch (UnsatisfiedLinkError e) {e.printStackTrace();}
        }
    }
    public static final int LOG_NONE = 0;  // no log at all
    public static final int LOG_FATAL = 1; // critical log only
    public static final int LOG_WARN = 2; // log warn message
    public static final int LOG_INFO = 3; // log info message
    public static final int LOG_DEBUG = 4; // log debug message

    public static int init() {
        return Init();
    }

    public static int destory() {
        return Destory();
    }

    public static long createSession(String config, onFrameDataCallback cb, AudioParam srcParams, AudioParam dstParams) {
        return CreateSession(config, cb, srcParams, dstParams);
    }

    public static int destorySession(long sessionID) {
        return DestorySession(sessionID);
    }

    public static String createAnswer(long sessionID, int acked) { // 通知回应 和 取消回应
        return CreateAnswer(sessionID, acked);
    }

    public static String createCandidate(long sessionID) { // 获取候选人IP
        return CreateCandidate(sessionID);
    }

    /**
     * pcmBuffer is a native memory address passed as a long, with pcmSize giving its byte count.
     */
    public static int sendFrame(long sessionID, int type, long dts, int extSize, long pcmBuffer, int pcmSize, int msgSeq) { // 发送数据
        return SendFrame(sessionID, type, dts, extSize, pcmBuffer, pcmSize, msgSeq);
    }

    private static native int Init();
    private static native int Destory();
    private static native long CreateSession(String config, onFrameDataCallback cb, AudioParam srcParams, AudioParam dstParams);
    private static native String CreateAnswer(long sessionID, int acked);
    private static native int DestorySession(long sessionID);
    private static native String CreateCandidate(long sessionID);
    private static native int SendFrame(long sessionID, int type, long dts, int extSize, long pcmBuffer, int pcmSize, int msgSeq);
    private static native void SetLogLevel(int level);
}
