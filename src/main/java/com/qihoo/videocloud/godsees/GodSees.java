/*
 * Exposes a native library, loaded as "localserver" when the class loads, through static Java
 * methods that log, check arguments and forward to a private native method of the same name. init
 * hands an EventCallback to native code and, on a 0 result, sets the shared sInit flag. Most later
 * wrappers first call isGodseesInit, which needs that flag plus LocalServer being initialized and
 * authorized; if the check fails they return 102, or null or the unchanged length where the result
 * is not a status code. Wrappers for record-file download, relay pre-connect, tracker messages,
 * session info and some switches skip the check and call native code directly. The query methods
 * return only an int code, while EventCallback declares the matching result events such as
 * timelines, images and download progress.
 */
package com.qihoo.videocloud.godsees;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Size;

import com.qihoo.livecloud.sdk.QHVCSdk;
import com.qihoo.livecloud.sdk.QHVCSdkConfig;
import com.qihoo.livecloud.sdk.ServiceAreaConfig;
import com.qihoo.livecloud.tools.UrlSafeEncode;
import com.qihoo.videocloud.utils.NetLogger;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.qihoo.videocloud.LocalServer;

/**
 * GodSees 初始化
 */

public class GodSees {
    private static final String TAG = "GodSees";
    /**
     * Status codes returned to callers; the wrappers compare native results against
     * NVDERR_SUCCESS, and NVDERR_INVALID_PARAM is what the Java-side argument checks return before
     * any native call is made.
     */
    public static final int NVDERR_SUCCESS = 0;
    public static final int NVDERR_FAILED = 1;
    public static final int NVDERR_INVALID_PARAM = 2;
    public static final int NVDERR_SIGNALLING_MODEL_ERROR = 3;
    /**
     * serial number is empty
     */
    public static final int NVDERR_GODSEES_SERIAL_NUMBER_EMPTY      = 1000;

    /**
     * GodSees not init
     */
    private static final int NVDERR_GODSEES_NOT_INIT                = 102;
    /**
     * MQTT subscribe signalling topic failed.
     */
    public static final int NVDERR_MQTT_SUBSCRIBE_FAILED            = 103;

    /**
     * MQTT connect failed
     */
    public static final int NVDERR_MQTT_CONNECT_FAILED              = 104;

    /**
     * MQTT connect timeout
     */
    public static final int NVDERR_MQTT_CONNECT_WAIT_TIMEOUT        = 105;

    private static int sDisableP2p;
    /**
     * Set to true only by a successful init and cleared by destory; isGodseesInit reads it
     * together with LocalServer's own state, and all three touch it under the class lock.
     */
    private static boolean sInit = false;

    static {
        // Runs once when the class is first loaded, so the native library is bound before any
        // native method below can be called; a load failure is only logged, and a later native
        // call would then throw UnsatisfiedLinkError.
        loadLibrary(null);
    }

    /**
     * Tries the loader class found by reflection first and falls back to System.loadLibrary only
     * when that path throws; catching Throwable keeps a missing class or UnsatisfiedLinkError from
     * failing class initialization.
     */
    private static void loadLibrary(Context context) {
        boolean useRelinker = false;
        try {
            // 使用反射先获取当前是否有 relinker,有的话,直接使用
            Class<?> clazzLocalSoLoadManager = Class.forName("com.qihoo.livecloud.tools.LocalSoLoadManager");
            // getMethod finds only a public method taking one String, and invoking it with a null
            // receiver works only if that method is static; any mismatch throws and sends control
            // to the fallback.
            Method method = clazzLocalSoLoadManager.getMethod("loadLibrary", String.class);
            method.invoke(null, "localserver");
            // Reached only when invoke returned without throwing, so the System.loadLibrary
            // fallback runs for every failure of the reflective path, including errors thrown
            // inside the loader itself.
            useRelinker = true;
        } catch (Throwable e) {
            NetLogger.i(TAG, "loadLibrary localserver failed by relinker, e=" + e.getMessage());
        }

        if (!useRelinker) {
            try {
                System.loadLibrary("localserver");
            } catch (Throwable e) {
                NetLogger.i(TAG, "loadLibrary localserver failed, e=" + e.getMessage());
            }
        }
    }

    /**
     * whether initialized successfully
     *
     * @return init result
     */
    private synchronized static boolean isGodseesInit() {
        // Evaluates both conditions before returning so each failing reason gets its own log line.
        // Example: LocalServer initialized, sInit true, auth not OK gives f true, logs only the
        // auth error, and returns false.
        boolean isAuthOk = LocalServer.isAuthOk();
        boolean f = LocalServer.isInitialized() && sInit;

        if (!isAuthOk) {
            NetLogger.e(TAG, "GodSees isGodseesInit, LocalServer auth failed.");
        }

        if (!f)
            NetLogger.w(TAG, "GodSees isGodseesInit init failed.");

        // All three must hold: LocalServer initialized, a successful init since the last destory,
        // and LocalServer auth OK.
        return f && isAuthOk;
    }

    private static native int Init(EventCallback eventCallback);

    /**
     * 初始化 godsees 相关信息
     *
     * @param eventCallback 信令数据回调接口
     *
     * @return 0 ： 成功
     *         102 : LocalServer not init.
     */
    @CheckResult
    public synchronized static int init(EventCallback eventCallback) {
        // The LocalServer check comes before the null check, so with LocalServer uninitialized
        // even a null callback yields 102 rather than 2. Unlike isGodseesInit, auth state is not
        // checked here.
        NetLogger.i(TAG, "init");

        if (!LocalServer.isInitialized()) {
            NetLogger.e(TAG, "localserver not init");
            return NVDERR_GODSEES_NOT_INIT;
        }

        if (eventCallback == null) {
            return NVDERR_INVALID_PARAM;
        }

        // The callback object goes straight to native code; only a 0 result sets sInit, and a
        // nonzero result leaves sInit as it was before this call.
        int ret = Init(eventCallback);
        if (ret == 0) {
            sInit = true;
        } else {
            NetLogger.e(TAG, "init ret = " + ret);
        }

        return ret;
    }

    /**
     * 销毁
     */
    public static synchronized void destory() {
        // Only the Java flag is cleared and no native method is called, so later gated wrappers
        // return 102 until init succeeds again.
        sInit = false;
    }

    private static native int PreConnect(String sn, int channelNo);

    /**
     * Channel 0 is accepted; only a negative channel number or an empty or null serial number
     * returns 2.
     */
    public static int preConnect(String sn, int channelNo) {
        NetLogger.i(TAG, "preConnect. sn=" + sn + " channelNo=" + channelNo);
        // The class lock is held only during this check, not across the native call that follows.
        if (!isGodseesInit()) {
            return NVDERR_GODSEES_NOT_INIT;
        }
        if (TextUtils.isEmpty(sn) || channelNo < 0) {
            return NVDERR_INVALID_PARAM;
        }
        return PreConnect(sn, channelNo);
    }

    private static native int SetDevicePrefix(String sn, String prefix);

    /**
     * Both the serial number and the prefix must be non-empty; either null or "" returns 2 without
     * reaching native code.
     */
    public static int setDevicePrefix(String sn, String prefix) {
        NetLogger.i(TAG, "setDevicePrefix. sn=" + sn + " prefix=" + prefix);
        if (!isGodseesInit()) {
            return NVDERR_GODSEES_NOT_INIT;
        }
        if (TextUtils.isEmpty(sn) || TextUtils.isEmpty(prefix)) {
            return NVDERR_INVALID_PARAM;
        }
        return SetDevicePrefix(sn, prefix);
    }

    private static native int HandShake(String sn);

    /**
     * Needs only a non-empty serial number once the init check passes.
     */
    public static int handShake(String sn) {
        NetLogger.i(TAG, "handShake. sn=" + sn);
        if (!isGodseesInit()) {
            return NVDERR_GODSEES_NOT_INIT;
        }
        if (TextUtils.isEmpty(sn)) {
            return NVDERR_INVALID_PARAM;
        }
        return HandShake(sn);
    }

    private static native int UpdateCC(String cloudString, String service_area);

    /**
     * update cc and serviceArea
     *
     * @param cloudString       cc cloud string, supply empty string, if no cc need update
     * @param service_area      serviceAreaName, supply empty string, if no serviceArea need update
     *
     * @return result
     */
    public static int updateCC(String cloudString, String service_area) {
        // No argument checks are made here, so empty strings reach native code unchanged, which is
        // how the doc above asks callers to mark a value that needs no update.
        NetLogger.i(TAG, "updateCC. cloudString=" + cloudString+", service_area="+service_area);
        if (!isGodseesInit()) {
            return NVDERR_GODSEES_NOT_INIT;
        }

        return UpdateCC(cloudString, service_area);
    }

    private static native int OnLongLivedData(byte[] data);

    /**
     * Empty or null messages return 2; the text is converted with String.getBytes() and its
     * default charset, which is UTF-8 on Android, before the bytes go to native code.
     */
    public static int receiveSignalingMessages(String message) {
        NetLogger.i(TAG, "receive signaling messages = " + message);
        if (!isGodseesInit()) {
            return NVDERR_GODSEES_NOT_INIT;
        }
        if (TextUtils.isEmpty(message)) {
            return NVDERR_INVALID_PARAM;
        }
        return OnLongLivedData(message.getBytes());
    }

    private static native int SetMaxWaitP2pTime(int timeMs);

    /**
     * Neither the init check nor a range check is applied; the value is passed through as given,
     * and the native result is returned.
     */
    public static int setMaxWaitP2pTime(int timeMs) {
        NetLogger.i(TAG, "set max wait p2p time ms = " + timeMs);
        return SetMaxWaitP2pTime(timeMs);
    }

    private static native int CreateSession(@NonNull String sid, @NonNull String clientId, @NonNull String serviceName, @NonNull String userId,
                                            @NonNull String serialNumber, int deviceChannelNumber, String serviceSign,
                                            int sessionType, int playbackReceiveDataMode, Map<String, Object> options);

    @CheckResult
    public static int createSession(@NonNull String sid, @NonNull String clientId, @NonNull String serviceName, @NonNull String userId,
                                    @NonNull String serialNumber, int deviceChannelNumber, String serviceSign,
                                    int sessionType, int playbackReceiveDataMode, Map<String, Object> options) {
        // Logging happens before the init check, so every attempt is logged, including ones that
        // are then refused with 102.
        NetLogger.i(TAG, "create session. \nsid=" + sid
                + " \nclientId="   + clientId
                + " \nserviceName=" + serviceName
                + " \nuserId="      + userId
                + " \nserialNumber="+ serialNumber
                + " \ndeviceChannelNumber=" + deviceChannelNumber
                + " serviceSign=" + serviceSign
                + "\n(sessionType 1:live 2:record 3:fielDownLoad) \nsessionType=" + sessionType
                + "\nsignRule:" + playbackReceiveDataMode
                + " \n{(streamType 1:main 2:deputy 3:thrid) (playerReceivedataMode 1:callback 2:flv)} \noptions=" + (options != null ? options.toString() : "null")
        );

        if (!isGodseesInit()) {
            return NVDERR_GODSEES_NOT_INIT;
        }
        // Only sid, serialNumber and the channel are checked; clientId, serviceName and userId
        // carry @NonNull, which is only a lint hint, so null or empty values still reach native
        // code, and options may be null.
        if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(serialNumber) || deviceChannelNumber < 0) {
            return NVDERR_INVALID_PARAM;
        }

        int ret = CreateSession(sid, clientId, serviceName, userId, serialNumber, deviceChannelNumber, serviceSign, sessionType, playbackReceiveDataMode, options);
        if (ret != NVDERR_SUCCESS) {
            NetLogger.e(TAG, "create session. ret=" + ret);
        }
        return ret;
    }

    private static native void DestroySession(String sid);

    /**
     * The native call returns nothing, so NVDERR_SUCCESS is returned whenever the checks pass,
     * whatever native code does with the sid.
     */
    public static int destroySession(@NonNull String sid) {
        NetLogger.i(TAG, "destroySession sid = " + sid);
        if (!isGodseesInit()) {
            return NVDERR_GODSEES_NOT_INIT;
        }
        if (TextUtils.isEmpty(sid)) {
            return NVDERR_INVALID_PARAM;
        }
        DestroySession(sid);
        return NVDERR_SUCCESS;
    }

    private static native int TransferTokenToDevice(String sid, String token);

    /**
     * Supply the token to the device for bidirectional device verification
     *
     * @param sid   godsees SDK 创建的 session
     * @param token the token which genenrate by backend with an encrypting algorithm.
     * @return 0: success
     *         other: error
     */
    @CheckResult
    public static int transferTokenToDevice(@NonNull String sid, @Size(max = 63, min = 0) String token) {
        // The token value is never logged, only "***" or "null".
        NetLogger.i(TAG, "transfer token to device. sid=" + sid + " token=" + (token != null ? "***" : "null"));
        if (!isGodseesInit()) {
            return NVDERR_GODSEES_NOT_INIT;
        }
        // A null token returns 2, but an empty token passes; the @Size(max = 63) bound is a lint
        // annotation and is not checked at run time.
        if (TextUtils.isEmpty(sid) || token == null) {
            return NVDERR_INVALID_PARAM;
        }
        int ret = TransferTokenToDevice(sid, token);
        if (ret != NVDERR_SUCCESS) {
            NetLogger.e(TAG, "transfer token to device. ret=" + ret);
        }
        return ret;
    }

    private static native String GetPlayUrl(String sid);

    /**
     * 获取播放地址接口 , godsess 内部通过 local http 服务来转码,透出播放地址给调用者.
     *
     * @param sid  sessionId
     * @return http url for local http server play.
     *
     */
    @CheckResult
    public static String getPlayUrl(@NonNull String sid) {
        // Null is returned both when not initialized and when sid is empty, so a null result does
        // not say which check failed.
        NetLogger.i(TAG, "get play url. sid=" + sid);
        if (!isGodseesInit()) {
            return null;
        }
        if (TextUtils.isEmpty(sid)) {
            return null;
        }

        return GetPlayUrl(sid);
    }

    private static native int GetRecordTimeline(String sid, long dayBeginTimestampMs, long dayEndTimestampMs);

    /**
     * Get the stored video timeline in device
     *
     * @param sid session id user input
     * @param dayBeginTimestampMs the timestamp for the day begin time, the unit is millisecond. 00:00:00 for the query day.
     * @param dayEndTimestampMs the timestamp for the day end time, the unit is millisecond. 23:59:59 for the query day.
     */
    @CheckResult
    public static int getRecordTimeline(@NonNull String sid, long dayBeginTimestampMs, long dayEndTimestampMs) {
        // The two timestamps are forwarded unchecked; nothing here requires begin to be before
        // end.
        NetLogger.i(TAG, "get record timeline. sid=" + sid + " range(" + dayBeginTimestampMs + ", " + dayEndTimestampMs + ")");
        if (!isGodseesInit()) {
            return NVDERR_GODSEES_NOT_INIT;
        }
        if (TextUtils.isEmpty(sid)) {
            return NVDERR_INVALID_PARAM;
        }
        int ret = GetRecordTimeline(sid, dayBeginTimestampMs, dayEndTimestampMs);
        if (ret != NVDERR_SUCCESS) {
            NetLogger.e(TAG, "get record timeline. ret=" + ret);
        }
        return ret;
    }

    private static native int GetRecordBackgroundImage(String sid, long timepoint);

    /**
     * Get TimeLineImage
     *
     * @param sid session id user input
     * @param timepointOfImage the timestamp of the requested image
     * @return 0: success, other: error
     */
    @CheckResult
    public static int getRecordBackgroundImage(@NonNull String sid, long timepointOfImage) {
        // Any long is accepted as the image time point; only sid is checked.
        NetLogger.i(TAG, "get record MultiType Day. sid="   + sid + ", timepointOfImage:" + timepointOfImage);
        if (!isGodseesInit()) {
            return NVDERR_GODSEES_NOT_INIT;
        }
        if (TextUtils.isEmpty(sid)) {
            return NVDERR_INVALID_PARAM;
        }
        int ret = GetRecordBackgroundImage(sid, timepointOfImage);
        if (ret != NVDERR_SUCCESS) {
            NetLogger.e(TAG, "getRecordBackgroundImage. ret=" + ret);
        }
        return ret;
    }

    private static native int GetRecordTimelineWithType(String sid, int recordType, long dayBeginTimestampMs, long dayEndTimestampM);

    /**
     * recordType and the time range pass through unchecked; only the sid and init state are
     * checked.
     */
    public static int getRecordTimelineWithType(@NonNull String sid, int recordType, long dayBeginTimestampMs, long dayEndTimestampMs) {
        NetLogger.i(TAG, "getRecordTimelineWithType. sid=" + sid + ", recordType= " + recordType + " range(" + dayBeginTimestampMs + ", " + dayEndTimestampMs + ")");
        if (!isGodseesInit()) {
            return NVDERR_GODSEES_NOT_INIT;
        }
        if (TextUtils.isEmpty(sid)) {
            return NVDERR_INVALID_PARAM;
        }
        int ret = GetRecordTimelineWithType(sid, recordType, dayBeginTimestampMs, dayEndTimestampMs);
        if (ret != NVDERR_SUCCESS) {
            NetLogger.e(TAG, "getRecordTimelineWithType,  ret=" + ret);
        }
        return ret;
    }

    private static native int GetRecordMultiTypeDay(String sid, int multi_flag);

    @CheckResult
    public static int getRecordMultiTypeDay(@NonNull String sid, int multi_flag) {
        NetLogger.i(TAG, "get record MultiType Day. sid="   + sid + ",multi_flag:" + multi_flag);
        if (!isGodseesInit()) {
            return NVDERR_GODSEES_NOT_INIT;
        }
        if (TextUtils.isEmpty(sid)) {
            return NVDERR_INVALID_PARAM;
        }
        int ret = GetRecordMultiTypeDay(sid, multi_flag);
        if (ret != NVDERR_SUCCESS) {
            NetLogger.e(TAG, "getRecordMultiTypeDay. ret=" + ret);
        }
        return ret;
    }

    private static native int GetRecordMultiTypeTimeline(String sid, int multi_flag, long day_begin_timestamp_ms, long day_end_timestamp_ms, int limit);

    /**
     * Get the stored video timeline in device
     *
     * @param sid session id user input
     * @param day_begin_timestamp_ms the timestamp for the day begin time, the unit is millisecond. 00:00:00 for the query day.
     * @param day_end_timestamp_ms the timestamp for the day end time, the unit is millisecond. 23:59:59 for the query day.
     */
    @CheckResult
    public static int getRecordMultiTypeTimeline(@NonNull String sid, int multi_flag, long day_begin_timestamp_ms, long day_end_timestamp_ms, int limit) {
        // multi_flag, the time range and limit all pass through unchecked, so a zero or negative
        // limit is left to native code.
        NetLogger.i(TAG, "get record MultiType timeline. sid="   + sid + ",multi_flag:" + multi_flag + " range(" + day_begin_timestamp_ms + ", " + day_end_timestamp_ms + "),limit:" + limit);
        if (!isGodseesInit()) {
            return NVDERR_GODSEES_NOT_INIT;
        }
        if (TextUtils.isEmpty(sid)) {
            return NVDERR_INVALID_PARAM;
        }
        int ret = GetRecordMultiTypeTimeline(sid, multi_flag, day_begin_timestamp_ms, day_end_timestamp_ms, limit);
        if (ret != NVDERR_SUCCESS) {
            NetLogger.e(TAG, "getRecordMultiTypeTimeline. ret=" + ret);
        }
        return ret;
    }

    private static native int RecordSeek(String sid, long positionTimestampMs, long endTimestampMs);

    /**
     * seek
     *
     * @param sid session id user input
     * @param  positionTimestampMs 需要跳转的 timestamp
     * @param  endTimestampMs 结束的 timestamp
     */
    @CheckResult
    public static int recordSeek(@NonNull String sid, long positionTimestampMs, long endTimestampMs) {
        // Only the seek position is range-checked: positionTimestampMs -1 returns 2 before any
        // native call, while endTimestampMs is forwarded as given.
        NetLogger.i(TAG, "record seek. sid=" + sid + " positionTimestampByMs=" + positionTimestampMs + ", endTimestampMs: " + endTimestampMs);
        if (!isGodseesInit()) {
            return NVDERR_GODSEES_NOT_INIT;
        }
        if (TextUtils.isEmpty(sid) || positionTimestampMs < 0) {
            return NVDERR_INVALID_PARAM;
        }
        int ret = RecordSeek(sid, positionTimestampMs, endTimestampMs);
        if (ret != NVDERR_SUCCESS) {
            NetLogger.e(TAG, "record seek. ret=" + ret);
        }
        return ret;
    }

    private static native int RecordPause(String sid);

    /**
     * stop && signing device to pause
     *
     * @param sid session id user input
     */
    @CheckResult
    public static int recordPause(@NonNull String sid) {
        // Same guard pattern as the other record calls: init check, non-empty sid, then the native
        // result is logged if nonzero and returned.
        NetLogger.i(TAG, "record pause. sid=" + sid);
        if (!isGodseesInit()) {
            return NVDERR_GODSEES_NOT_INIT;
        }
        if (TextUtils.isEmpty(sid)) {
            return NVDERR_INVALID_PARAM;
        }
        int ret = RecordPause(sid);
        if (ret != NVDERR_SUCCESS) {
            NetLogger.e(TAG, "record pause. ret=" + ret);
        }
        return ret;
    }

    private static native int RecordCancelPause(String sid);

    /**
     * signing device to cancel pause
     *
     * @param sid session id user input
     */
    @CheckResult
    public static int recordCancelPause(@NonNull String sid) {
        // Uses the same checks as recordPause; the native code gets only the sid.
        NetLogger.i(TAG, "record cancel pause. sid=" + sid);
        if (!isGodseesInit()) {
            return NVDERR_GODSEES_NOT_INIT;
        }
        if (TextUtils.isEmpty(sid)) {
            return NVDERR_INVALID_PARAM;
        }
        int ret = RecordCancelPause(sid);
        if (ret != NVDERR_SUCCESS) {
            NetLogger.e(TAG, "record cancel pause. ret=" + ret);
        }
        return ret;
    }

    private static final double PLAY_SPEED_MIN = 0.1;
    private static final double PLAY_SPEED_MAX = 4.0;
    private static native int SetRecordPlaySpeed(String sid, double rate);

    /**
     * set record playback play rate
     *
     * @param sid session id user input
     */
    @CheckResult
    public static int setRecordPlaySpeed(@NonNull String sid, double rate) {
        // rate is forwarded to native code unchanged; only the sid and init state are checked
        // here.
        NetLogger.i(TAG, "set record play speed. sid=" + sid + " rate=" + rate);
        if (!isGodseesInit()) {
            return NVDERR_GODSEES_NOT_INIT;
        }
        if (TextUtils.isEmpty(sid)) {
            return NVDERR_INVALID_PARAM;
        }
        int ret = SetRecordPlaySpeed(sid, rate);
        if (ret != NVDERR_SUCCESS) {
            NetLogger.e(TAG, "set record play speed. ret=" + ret);
        }
        return ret;
    }

    /**
     * Passes reason 1, the value of NVDRECONNECT_REASON_NETWORK_CHANGE, to reconnect, which runs
     * the init check a second time before calling native code.
     */
    public static int networkChange(int networkType) {
        NetLogger.i(TAG, "Network change");
        if (!isGodseesInit()) {
            return NVDERR_GODSEES_NOT_INIT;
        }
        return reconnect(1, networkType);
    }

    private static native int UpdateSecretKey(String sn,
                                              int[] channelNumbers,
                                              String[] devicePublicUDIDs,
                                              int secretIntervalSec);

    /**
     * Only null arrays are refused; their lengths are not compared to each other, and only the
     * channel numbers, not the UDIDs, are written to the log.
     */
    public static int updateSecretKey(String sn, int[] channelNumbers, String[] devicePublicUDIDs, int secretIntervalSec) {
        NetLogger.i(TAG, "updateSecretKey, sn: " + sn);
        if (!isGodseesInit()) {
            return NVDERR_GODSEES_NOT_INIT;
        }

        if (TextUtils.isEmpty(sn) || channelNumbers == null || devicePublicUDIDs == null) {
            return NVDERR_INVALID_PARAM;
        }

        NetLogger.i(TAG, "param sn=" + sn + " keys=" + Arrays.toString(channelNumbers) + ",secretIntervalSec:" + secretIntervalSec);
        int ret = UpdateSecretKey(sn, channelNumbers, devicePublicUDIDs, secretIntervalSec);
        if (ret == 0) {
            NetLogger.i(TAG, "updateSecretKey  SUCCESS.");
        } else {
            NetLogger.e(TAG, "updateSecretKey failed, ret = " + ret);
        }
        return ret;
    }

    private static native long DecryptMediaData(int mediaType, String sid, long dataPtr, long frameLen);

    /**
     * When not initialized it returns frameLen as given instead of an error code, so the result
     * stays in the units of the input length; dataPtr is a raw address held in a long and is not
     * read on the Java side.
     */
    public static long decryptMediaData(int mediaType, String sid, long dataPtr, long frameLen) {
        NetLogger.i(TAG, "decrypt media data");
        if (!isGodseesInit()){
            return frameLen;
        }
        return DecryptMediaData(mediaType, sid, dataPtr, frameLen);
    }

    private static native int SetMonitorVideoState(int switcher);

    /**
     * The boolean becomes 1 for open and 0 for closed before the native call.
     */
    public static int setMonitorVideoState(boolean isOpen) {
        NetLogger.i(TAG, "set monitor video state");
        if (!isGodseesInit()) {
            return NVDERR_GODSEES_NOT_INIT;
        }

        return SetMonitorVideoState(isOpen ? 1 : 0);
    }

    private static native int SetNetConnectType(int connectType);

    /**
     * connectType is forwarded unchecked once the init check passes.
     */
    public static int setNetConnectType(int connectType) {
        NetLogger.i(TAG, "set net connect type. type = " + connectType);
        if (!isGodseesInit()) {
            return NVDERR_GODSEES_NOT_INIT;
        }

        return SetNetConnectType(connectType);
    }

    private static native int SetDeviceNetAddr(String sn, String ip, int port);

    /**
     * sn, ip and port are forwarded without checks once the init check passes.
     */
    public static int setDeviceNetAddr(String sn, String ip, int port) {
        NetLogger.i(TAG, "set device net addr. sn = " + sn + ", ip = " + ip + ", port = " + port);
        if (!isGodseesInit()) {
            return NVDERR_GODSEES_NOT_INIT;
        }

        return SetDeviceNetAddr(sn, ip, port);
    }

    private static native int CoreOnAppStart(String bid, String pid, String ver, String os, String mid, String model,
                                             String ccCloud, Map<String, Object> extInfo);

    /**
     * When extInfo is non-null the caller's own map is changed: the four keys below are added or
     * overwritten in it.
     */
    public static int coreOnAppStart(String bid, String pid, String ver, String os, String mid, String model,
                                     String ccCloud, Map<String, Object> extInfo) {

        Map<String, Object> params = extInfo;
        if (null == params) {
            params = new HashMap<String, Object>();
        }

        // bsid stays "" when the SDK has no config object, so the "bsid" key is always present in
        // params.
        QHVCSdkConfig config = QHVCSdk.getInstance().getConfig();
        String bsid = "";
        if (null != config) {
            bsid = config.getGodSeesBsid();
        }

        // Brand and OS version are URL-safe encoded before being stored, while serviceArea and
        // bsid go in as returned.
        params.put("brand", UrlSafeEncode.encode(Build.BRAND));
        params.put("sys_ver", UrlSafeEncode.encode(Build.VERSION.RELEASE));
        params.put("serviceArea", ServiceAreaConfig.getCurrentArea());
        params.put("bsid", bsid);

        NetLogger.i(TAG, "core onAppStart. bid = " + bid + ", pid = " + pid + ", ver = " + ver + ", os = " + os + ", mid = " + mid +
                ", model = " + model + ", urlCC = " + ccCloud + ", params = " + (params != null ? params.toString() : "null"));

        // Only LocalServer's state is checked, not sInit or auth, so this may run before init; the
        // map has already been filled even when 102 is returned.
        if (!LocalServer.isInitialized()) {
            NetLogger.w(TAG, "coreOnAppStart failed, LocalServer.isInitialized() = false...");
            return NVDERR_GODSEES_NOT_INIT;
        }

        return CoreOnAppStart(bid, pid, ver, os, mid, model, ccCloud, params);
    }

    private static native int SendTrakerMessage(String sn,
                                                String message);

    /**
     * No init check or argument check; the native result is returned directly.
     */
    public static int sendTrakerMessage(String sn, String message) {
        return SendTrakerMessage(sn, message);
    }


    private static native int ConnectTpye(String sid, int connectTpye);

    /**
     * Goes straight to native code with no init or sid check.
     */
    public static int connectTpye(String sid, int connectTpye) {
        NetLogger.i(TAG, "connectTpye connectTpye= " + connectTpye);
        return ConnectTpye(sid, connectTpye);
    }

    private static native String GetDeviceFileDownloadUrl(String filekey,
                                                          String clientId,
                                                          String appId,
                                                          String userId,
                                                          String serialNumber,
                                                          String businessSign,
                                                          String token,
                                                          long fileStartTime,
                                                          long fileEndTime,
                                                          int p2pTimeoutSec,
                                                          int maxReconnectCount);

    public static String getDeviceFileDownloadUrl(String filekey,
                                                  String clientId,
                                                  String appId,
                                                  String userId,
                                                  String serialNumber,
                                                  String businessSign,
                                                  String token,
                                                  long fileStartTime,
                                                  long fileEndTime,
                                                  int p2pTimeoutSec,
                                                  int maxReconnectCount) {
        // The token is masked in the log; p2pTimeoutSec is not logged.
        NetLogger.i(TAG, "get device file download url. \nfilekey=" + filekey
                + " \nclientId=" + clientId
                + " \nappId=" + appId
                + " \nuserId=" + userId
                + " \nserialNumber=" + serialNumber
                + " \nbusinessSign=" + businessSign
                + " \ntoken=" + (token != null ? "***" : "null")
                + " \nrangeStart=" + fileStartTime
                + " \nrangeEnd=" + fileEndTime
                + " \nmaxReconnectCount=" + maxReconnectCount
        );
        if (!isGodseesInit()) {
            return null;
        }

        // clientId is not required, while the other six strings must be non-empty; any check
        // failing returns null, the same value as the init failure above.
        if (TextUtils.isEmpty(filekey)
                || TextUtils.isEmpty(appId)
                || TextUtils.isEmpty(userId)
                || TextUtils.isEmpty(serialNumber)
                || TextUtils.isEmpty(businessSign)
                || TextUtils.isEmpty(token)) {
            return null;
        }

        return GetDeviceFileDownloadUrl(filekey, clientId, appId, userId, serialNumber, businessSign, token, fileStartTime, fileEndTime, p2pTimeoutSec, maxReconnectCount);
    }

    private static native void EnableTestEnvironment(int on_off);

    /**
     * When not initialized the call does nothing and reports nothing, since the method returns
     * void.
     */
    public static void enableTestEnvironment(boolean e) {
        NetLogger.i(TAG, "enable test environment " + e);
        if (!isGodseesInit()) {
            return;
        }

        EnableTestEnvironment(e ? 1 : 0);
    }

    private static native void setscheduleaddr(String scheduleaddr);

    /**
     * Not gated by the init check, so the address can be set before init.
     */
    public static void setScheduleAddr(String addr) {
        NetLogger.i(TAG, "GodSees, setScheduleAddr: " + addr);
        setscheduleaddr(addr);
    }

    private static native int SetSendAudioParam(String sid,
                                                int audioCodecType,
                                                int sampleRate,
                                                int sampleDepth,
                                                int nbChannel);

    /**
     * The audio parameters are forwarded unchecked; only the init state is tested, and sid is not
     * checked for emptiness.
     */
    public static int setSendAudioParam(String sid, int audioCodecType, int sampleRate, int sampleDepth, int nbChannel) {
        NetLogger.i(TAG, "set send audio param. sid=" + sid + " audioCodecType=" + audioCodecType + " sampleRate=" + sampleRate + " sampleDepth=" + sampleDepth + " audioChannelConfig=" + nbChannel);
        if (!isGodseesInit()) {
            return NVDERR_GODSEES_NOT_INIT;
        }
        return SetSendAudioParam(sid, audioCodecType, sampleRate, sampleDepth, nbChannel);
    }

    private static native int SendAudio(String sid, long frameData, int frameLen, long datetime);

    /**
     * Only sid, frameData, frameLen and datetime reach native code; idx, nbChannle and sampleRate
     * appear only in the log line. frameData is an address held in a long.
     */
    public static int sendAudio(String sid, int idx, long frameData, int frameLen, long datetime, int nbChannle, int sampleRate) {
        NetLogger.i(TAG, "send audio. sid=" + sid + " frameType=" + idx + " frameData=" + frameData + " frameDataLen=" + frameLen + " dts=" + datetime+" nbChannle="+nbChannle+" sampleRate="+sampleRate);
        if (!isGodseesInit()) {
            return NVDERR_GODSEES_NOT_INIT;
        }
        return SendAudio(sid, frameData, frameLen, datetime);
    }

    private static native int MediaDataCallbackSwitch(String sid, int onOff);
    /**
     * onOff is forwarded as given; no sid check is made here.
     */
    public static int mediaDataCallbackSwitch(String sid, int onOff) {
        NetLogger.i(TAG, "media data callback switch. sid=" + sid + " onoff=" + onOff);
        if (!isGodseesInit()) {
            return NVDERR_GODSEES_NOT_INIT;
        }
        return MediaDataCallbackSwitch(sid, onOff);
    }

    private static native int ExtendDeviceIdSwitch(int onOff);
    /**
     * Not gated by the init check; onOff is forwarded as given.
     */
    public static int extendDeviceIdSwitch(int onOff) {
        NetLogger.i(TAG, "extendDeviceIdSwitch. onoff=" + onOff);
        return ExtendDeviceIdSwitch(onOff);
    }

    /**
     * Reason codes for the first argument of the native Reconnect; networkChange passes the value
     * 1.
     */
    private static final int NVDRECONNECT_REASON_NONE = 0;
    private static final int NVDRECONNECT_REASON_NETWORK_CHANGE = 1;
    private static final int NVDRECONNECT_REASON_IOS_SWITCH_FOREGROUND = 2;
    private static final int NVDRECONNECT_REASON_IOS_UNLOCK_SCREEN = 3;

    private static native int Reconnect(int reason, int isOnline);

    /**
     * reason is forwarded without checking it against the constants above.
     */
    public static int reconnect(int reason, int networkType) {
        NetLogger.i(TAG, "reconnect. reason=" + reason + " ,NetworkType: " + networkType);
        if (!isGodseesInit()) {
            return NVDERR_GODSEES_NOT_INIT;
        }

        // network types 1 and 2 count as online
        int isOnline = (networkType == 1 || networkType == 2) ? 0x1 : 0x0;
        // Example: networkType 2 gives isOnline 1, while 0 or 3 give 0.
        return Reconnect(reason, isOnline);
    }

    private static native void SetNotifySwitch(int onoff);
    /**
     * Maps the boolean to 1 or 0; not gated by the init check.
     */
    public static void setNotifySwitch(boolean onoff) {
        SetNotifySwitch(onoff ? 1 : 0);
    }

    private static native int SetGodSeesRecordFileDownloadStatusCallbackInterval(int intervalSec);
    /**
     * intervalSec is forwarded unchecked and without the init check.
     */
    public static int setGodSeesRecordFileDownloadStatusCallbackInterval(int intervalSec) {
        return SetGodSeesRecordFileDownloadStatusCallbackInterval(intervalSec);
    }

    private static native int CreateDownloadRecordFile(String filekey,
                                                       String clientId,
                                                       int maxReconnectCount,
                                                       int p2pTimeoutSec,
                                                       String appId,
                                                       long fileStartTimestamp,
                                                       long fileEndTimestamp,
                                                       int streamType,
                                                       String devicePublicUDID,
                                                       String userId,
                                                       String token,
                                                       String serviceArea,
                                                       String godSeesAppId);
    /**
     * Starts the record-file download group, which uses filekey as its handle for the start,
     * pause, resume, stop and status calls below; none of these wrappers check init state or
     * arguments.
     */
    public static int createDownloadRecordFile(String filekey,
                                               String clientId,
                                               int maxReconnectCount,
                                               int p2pTimeoutSec,
                                               String appId,
                                               long fileStartTimestamp,
                                               long fileEndTimestamp,
                                               int streamType,
                                               String devicePublicUDID,
                                               String userId,
                                               String token,
                                               String serviceArea,
                                               String godSeesAppId) {
        return CreateDownloadRecordFile(filekey, clientId, maxReconnectCount, p2pTimeoutSec,
                appId, fileStartTimestamp, fileEndTimestamp,
                streamType, devicePublicUDID, userId,
                token, serviceArea, godSeesAppId);
    }


    private static native int StartDownloadRecordFile(String filekey);
    public static int startDownloadRecordFile(String filekey) {
        return StartDownloadRecordFile(filekey);
    }

    private static native int StopDownloadRecordFile(String filekey, int clean);

    /**
     * clean maps to 1 or 0 for the native call.
     */
    public static int stopDownloadRecordFile(String filekey, boolean clean) {
        return StopDownloadRecordFile(filekey, clean ? 1 : 0);
    }

    private static native int PauseDownloadRecordFile(String filekey);
    public static int pauseDownloadRecordFile(String filekey) {
        return PauseDownloadRecordFile(filekey);
    }

    private static native int ResumeDownloadRecordFile(String filekey);
    public static int resumeDownloadRecordFile(String filekey) {
        return ResumeDownloadRecordFile(filekey);
    }

    private static native QHVCNetGodSeesDownloadRecordFileStatus GetDownloadRecordFileStatus(String filekey);

    /**
     * Returns the native object as is; no null handling is done here.
     */
    public static QHVCNetGodSeesDownloadRecordFileStatus getDownloadRecordFileStatus(String filekey) {
        return GetDownloadRecordFileStatus(filekey);
    }

    private static native int RelayPreConnect(String sn);

    /**
     * Forwards the serial number directly, without the init check that preConnect applies.
     */
    public static int relayPreConnect(String sn) {
        return RelayPreConnect(sn);
    }

    private static native int RecordFileDelete(String sid, QHVCGodSeesRecordTimeline[] timelines, int count);

    /**
     * The count is taken from the array, so a 3-element array sends count 3; a null or empty array
     * returns 2.
     */
    public static int recordFileDelete(String sid, QHVCGodSeesRecordTimeline[] timelines) {
        if (!isGodseesInit()) {
            return NVDERR_GODSEES_NOT_INIT;
        }
        if (timelines == null || timelines.length <= 0) {
            return NVDERR_INVALID_PARAM;
        }
        return RecordFileDelete(sid, timelines, timelines.length);
    }

    private static native int SetGodSeesDeviceExtraInfo(String sn, Map<String, Object> extInfo);

    /**
     * Map and serial number go to native code without the init check.
     */
    public static int setGodSeesDeviceExtraInfo(String sn, Map<String, Object> extInfo) {
        return SetGodSeesDeviceExtraInfo(sn, extInfo);
    }

    private static native int SetSessionInfo(String sid, String key, String data);

    /**
     * All three strings pass straight through to native code, with no init check.
     */
    public static int setSessionInfo(String sid, String key, String data) {
        return SetSessionInfo(sid, key, data);
    }

    public static final String QHVCNET_DEVICE_BASE_CAPCITY_KEY = "YOUR_DEVICE_BASE_CAPACITY_KEY";
    /**
     * Always returns the constant above.
     */
    public static String getBaseCapcityKey() {

        return QHVCNET_DEVICE_BASE_CAPCITY_KEY;
    }

    /**
     * Implemented by the caller and handed to native code through init; its methods receive the
     * events that the int-returning wrappers start, such as timelines, images, download progress
     * and deletion results.
     */
    public interface EventCallback {
        void onSessionDestroy(String sid);
        void onVideoState(String sid, String lockState);
        int onSignallingSendData(String sid, String data);
        void onError(String sid, int error);
        void onTrackerMessage(String sn, String message);

        void onSeekComplete(String sid);
        void onRecordPlaybackRate(String sid, double rate);

        // rtc
        void onRtcSession(String sid, int result);

        // update subscribe device status
        void onUserRequestDeviceStop(String sid, int stopReason, String stopMessage);

        /**
         * frameData is a long like the address arguments of sendAudio and decryptMediaData, with
         * frameLen giving its size.
         */
        void onFrameDataCallback(String sid, int frameType, long frameData, int frameLen, long datetime, long sequence, int volume, long dateTimestamp);

        void onVerifyToken(String sid, int result);

        void onDeviceBaseCapacityCallBack(String sn, int capacity);

        // RecordStatus
        void onRecordPause(String sid);
        void onRecordResume(String sid);
        void onRecordPlayComplete(String sid);
        void onRecordUpdateCurrentTimestamp(String sid, long currentTimestampMs);

        // callback for lock timestamp query
        void onRecordTimeline(String sid, QHVCNetGodSeesRecordTimeline[] timelines);

        // callback for MultiType lock Type timestamp query
        void onRecordMultiTypeTimeline(String sid, QHVCNetGodSeesRecordTimeline[] multiTypeTimelines);
        void onRecordMultiTypeDay(String sid, QHVCNetGodSeesRecordTimeline[] multiDayTimelines);
        /**
         * Carries an error code beside the JPEG bytes, so the receiver checks errcode before using
         * jpgData.
         */
        void onRecordBackgroundImage(String sid, int errcode , byte[] jpgData,long timepointOfImage);

        void onRecordFileDownloadProgress(String filekey, QHVCNetGodSeesDownloadRecordFileStatus downloadStatus);
        void onRecordFileDownloadComplete(String filekey, int errcode, QHVCNetGodSeesDownloadRecordFileStatus downloadStatus);

        void onRecordDelete(String sid, int result);
    }
}
