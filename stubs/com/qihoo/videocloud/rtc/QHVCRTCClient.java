// Stand-in for the vendor's native talk (RTC) client front, which is not served: a talk session
// with the camera opens for the session id it is given; there is no microphone or speaker behind
// it, so the device's audio frames go nowhere.
package com.qihoo.videocloud.rtc;

import android.content.Context;

import com.qihoo.livecloud.tools.AudioParam;

public class QHVCRTCClient {
    private static String sSessionId;

    /** The session talking now, or null. */
    public static synchronized String sessionId() {
        return sSessionId;
    }

    public static synchronized void startWithSessionId(Context context, String sessionId, AudioParam in, AudioParam out,
                                                       String productId, RTCClient.QHVCOneToOneRTCCallBack frameCallback,
                                                       QHVCCallback<String> callback) {
        sSessionId = sessionId;
        callback.onSuccess(sessionId);
    }

    public static synchronized void stop(QHVCCallback<String> callback) {
        if (sSessionId == null) {
            callback.onFailed(-1, "not started");
            return;
        }
        sSessionId = null;
        callback.onSuccess("success");
    }

    public static void sendAudioFrame(long data, int size, long ts, int channels, int sampleRate) {
    }
}
