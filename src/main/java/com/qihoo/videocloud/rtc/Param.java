/*
 * Immutable event objects. Each subclass fixes its action code through the BaseParam constructor,
 * so a receiver can switch on action and then cast to the matching subclass to read its fields.
 */
package com.qihoo.videocloud.rtc;

import android.content.Context;

import com.qihoo.livecloud.tools.AudioParam;

/**
 * The events RTCClient's thread handles, each with its action code: 100 start, 101 stop, 200-202
 * the connect steps, -1 an error.
 */
class Param {
    static class BaseParam {
        /**
         * Final and set only by the constructor, so an event's kind cannot change after it is
         * queued.
         */
        final int action;

        BaseParam(int action) {
            this.action = action;
        }
    }

    static class ApiRtcStart extends BaseParam {
        final Context context;
        final String sessionId;
        final AudioParam gatewayInAudioFmt;
        final AudioParam gatewayOutAudioFmt;
        final int audioPacketDuration;
        final String productId;
        final RTCClient.QHVCOneToOneRTCCallBack rtcFrameCallback;
        final QHVCCallback<String> callback;

        ApiRtcStart(Context context, String sessionId, AudioParam in, AudioParam out, int audioPacketDuration,
                    String productId, RTCClient.QHVCOneToOneRTCCallBack rtcFrameCallback, QHVCCallback<String> callback) {
            // Bundles everything a start needs, the two gateway audio formats, packet duration,
            // product id and both callbacks, in one object.
            super(100);
            this.context = context;
            this.sessionId = sessionId;
            this.gatewayInAudioFmt = in;
            this.gatewayOutAudioFmt = out;
            this.audioPacketDuration = audioPacketDuration;
            this.productId = productId;
            this.rtcFrameCallback = rtcFrameCallback;
            this.callback = callback;
        }
    }

    static class ApiRtcStop extends BaseParam {
        final QHVCCallback<String> callback;

        ApiRtcStop(QHVCCallback<String> callback) {
            // Stopping needs nothing but the callback that receives the result.
            super(101);
            this.callback = callback;
        }
    }

    static class ApiRtcConnectStep extends BaseParam {
        final Object param;

        /**
         * One class serves every connect step. The caller supplies the step's action code, and
         * param is typed Object, so the receiver casts it to whatever the sender stored.
         */
        ApiRtcConnectStep(int action, Object param) {
            super(action);
            this.param = param;
        }
    }

    static class ApiRtcError extends BaseParam {
        final int errCode;
        final String errMsg;

        ApiRtcError(int errCode, String errMsg) {
            // All errors share action -1; what went wrong lives only in errCode and errMsg.
            super(-1);
            this.errCode = errCode;
            this.errMsg = errMsg;
        }
    }
}
