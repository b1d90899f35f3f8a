// Stand-in for the vendor's native GodSees library (liblocalserver) behind GodSees' native
// methods, for the Robolectric host (registered in robolectric.properties): a camera on the other
// end that opens the sessions it is asked for (not for a camera the IoT cloud stand-in has offline),
// accepts the pull token, the talk and the playback speed of an open session and has recorded all of
// its card's last three days, so a timeline asked for covers that part of the asked span and a
// download writes that span to the file named (it stops one of a span it holds nothing of:
// onUserRequestDeviceStop); it takes the stream keys pushed for a device. The
// natives not written here answer 0/null.
package com.qihoo.videocloud.godsees;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.qihoo.qiotlink.stub.IotCloudServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GodSees.class)
public class ShadowGodSees {
    private static GodSees.EventCallback sCallback;
    private static final Map<String, String> sSessions = new ConcurrentHashMap<>();
    private static final Map<String, Object[]> sDownloads = new ConcurrentHashMap<>();
    private static final Map<String, Integer> sKeyUpdates = new ConcurrentHashMap<>();

    /** How often keys were pushed for the device sn. */
    public static int keyUpdates(String sn) {
        return sKeyUpdates.getOrDefault(sn, 0);
    }

    @Implementation
    protected static int UpdateSecretKey(String sn, int[] channelNumbers, String[] keys, int secretIntervalSec) {
        sKeyUpdates.merge(sn, 1, Integer::sum);
        return GodSees.NVDERR_SUCCESS;
    }

    @Implementation
    protected static int Init(GodSees.EventCallback eventCallback) {
        sCallback = eventCallback;
        return 0;
    }

    @Implementation
    protected static int CreateSession(String sid, String clientId, String serviceName, String userId,
                                       String serialNumber, int deviceChannelNumber, String serviceSign,
                                       int sessionType, int playbackReceiveDataMode, Map<String, Object> options) {
        if (serviceSign == null || serviceSign.isEmpty() || IotCloudServer.OFFLINE.contains(serialNumber)) {
            return GodSees.NVDERR_FAILED; // no sign, or the camera isn't online: the relay can't reach it
        }
        sSessions.put(sid, serialNumber);
        return GodSees.NVDERR_SUCCESS;
    }

    @Implementation
    protected static void DestroySession(String sid) {
        if (sSessions.remove(sid) != null) {
            sCallback.onSessionDestroy(sid);
        }
    }

    @Implementation
    protected static int TransferTokenToDevice(String sid, String token) {
        if (!sSessions.containsKey(sid)) {
            return GodSees.NVDERR_INVALID_PARAM;
        }
        sCallback.onVerifyToken(sid, 0);
        return GodSees.NVDERR_SUCCESS;
    }

    /** startTalk is a frameless call carrying the audio format: the camera takes the talk (1). */
    @Implementation
    protected static int SendAudio(String sid, long frameData, int frameLen, long datetime) {
        if (!sSessions.containsKey(sid)) {
            return GodSees.NVDERR_INVALID_PARAM;
        }
        if (frameData == 0 && frameLen == 0 && datetime != 0) {
            sCallback.onRtcSession(sid, 1);
        }
        return GodSees.NVDERR_SUCCESS;
    }

    @Implementation
    protected static int SetRecordPlaySpeed(String sid, double rate) {
        if (!sSessions.containsKey(sid)) {
            return GodSees.NVDERR_INVALID_PARAM;
        }
        sCallback.onRecordPlaybackRate(sid, rate);
        return GodSees.NVDERR_SUCCESS;
    }

    @Implementation
    protected static String GetPlayUrl(String sid) {
        return sSessions.containsKey(sid) ? "http://127.0.0.1/godsees/" + sid : null;
    }

    @Implementation
    protected static int GetRecordTimeline(String sid, long dayBeginTimestampMs, long dayEndTimestampMs) {
        if (!sSessions.containsKey(sid)) {
            return GodSees.NVDERR_INVALID_PARAM;
        }
        sCallback.onRecordTimeline(sid, recorded(0, dayBeginTimestampMs, dayEndTimestampMs));
        return GodSees.NVDERR_SUCCESS;
    }

    @Implementation
    protected static int GetRecordMultiTypeTimeline(String sid, int multiFlag, long dayBeginTimestampMs,
                                                    long dayEndTimestampMs, int limit) {
        if (!sSessions.containsKey(sid)) {
            return GodSees.NVDERR_INVALID_PARAM;
        }
        sCallback.onRecordMultiTypeTimeline(sid, recorded(multiFlag, dayBeginTimestampMs, dayEndTimestampMs));
        return GodSees.NVDERR_SUCCESS;
    }

    /** The recording of the asked span goes to the file named last (the destination). */
    @Implementation
    protected static int CreateDownloadRecordFile(String filekey, String sn, int channel, int streamType, String token,
                                                  long start, long end, int reconnectCount, String userId,
                                                  String serviceName, String clientId, String sign, String destFile) {
        if (sign == null || sign.isEmpty() || destFile == null) {
            return GodSees.NVDERR_FAILED;
        }
        sDownloads.put(filekey, new Object[]{destFile, start, end});
        return GodSees.NVDERR_SUCCESS;
    }

    @Implementation
    protected static int StartDownloadRecordFile(String filekey) {
        Object[] download = sDownloads.get(filekey);
        if (download == null) {
            return GodSees.NVDERR_INVALID_PARAM;
        }
        long start = (Long) download[1], end = (Long) download[2], now = System.currentTimeMillis();
        if (recorded(0, start, end).length == 0) {
            sCallback.onUserRequestDeviceStop(filekey, GodSees.NVDERR_FAILED, "{\"error\":\"no recording in the span\"}");
            return GodSees.NVDERR_SUCCESS;
        }
        int err = 0;
        try (FileOutputStream out = new FileOutputStream((String) download[0])) {
            out.write(("recording " + start + "-" + end).getBytes());
        } catch (Exception e) {
            err = GodSees.NVDERR_FAILED;
        }
        sCallback.onRecordFileDownloadComplete(filekey, err, new QHVCNetGodSeesDownloadRecordFileStatus(
                QHVCNetGodSeesDownloadRecordFileStatus.QHVC_NET_GODSEES_DOWNLOAD_SUCCESS, start, end, start, end, now, now, 0));
        return GodSees.NVDERR_SUCCESS;
    }

    @Implementation
    protected static int StopDownloadRecordFile(String filekey, int clean) {
        Object[] download = sDownloads.remove(filekey);
        if (download != null && clean == 1) {
            new File((String) download[0]).delete();
        }
        return GodSees.NVDERR_SUCCESS;
    }

    /** One span of the asked one that the card holds (its last three days, up to now). */
    private static QHVCNetGodSeesRecordTimeline[] recorded(int recordType, long begin, long end) {
        long until = Math.min(end, System.currentTimeMillis());
        begin = Math.max(begin, System.currentTimeMillis() - 3 * 86400000L);
        if (until <= begin) {
            return new QHVCNetGodSeesRecordTimeline[0];
        }
        return new QHVCNetGodSeesRecordTimeline[]{new QHVCNetGodSeesRecordTimeline(recordType, begin, until - begin)};
    }
}
