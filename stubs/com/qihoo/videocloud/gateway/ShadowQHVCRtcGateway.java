// Stand-in for the vendor's native RTC gateway (libgateway) behind QHVCRtcGateway's native methods,
// for the Robolectric host (registered in robolectric.properties): it opens a session for the
// phone's WebRTC offer, answers it with its own audio SDP and a host candidate on 127.0.0.1 and
// takes the camera's frames for an open session. There is no microphone behind it, so it hands no
// frames back.
package com.qihoo.videocloud.gateway;

import com.qihoo.livecloud.tools.AudioParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(QHVCRtcGateway.class)
public class ShadowQHVCRtcGateway {
    private static final Map<Long, String> sOffers = new ConcurrentHashMap<>();
    private static long sNext = 1;

    /** The offers of the sessions open now. */
    public static List<String> openSessions() {
        return new ArrayList<>(sOffers.values());
    }

    @Implementation
    protected static synchronized long CreateSession(String config, QHVCRtcGateway.onFrameDataCallback cb,
                                                     AudioParam srcParams, AudioParam dstParams) {
        if (config == null || !config.contains("m=audio")) {
            return 0;
        }
        sOffers.put(sNext, config);
        return sNext++;
    }

    @Implementation
    protected static String CreateAnswer(long sessionID, int acked) {
        return sOffers.containsKey(sessionID) ? "v=0\nm=audio\na=ptime:" + acked + "\n" : null;
    }

    @Implementation
    protected static String CreateCandidate(long sessionID) {
        return sOffers.containsKey(sessionID) ? "candidate:1 1 udp 2130706431 127.0.0.1 9 typ host" : null;
    }

    @Implementation
    protected static int DestorySession(long sessionID) {
        return sOffers.remove(sessionID) == null ? -1 : 0;
    }

    @Implementation
    protected static int SendFrame(long sessionID, int type, long dts, int extSize, long pcmBuffer, int pcmSize, int msgSeq) {
        return sOffers.containsKey(sessionID) ? 0 : -1;
    }
}
