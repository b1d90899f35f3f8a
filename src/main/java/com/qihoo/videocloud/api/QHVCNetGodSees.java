/*
 * Wraps the GodSees API for opening, driving and closing device media sessions: live view,
 * cloud-record playback and record-file download. Each session is created with a relay sign, taken
 * from the LicenseManager cache or fetched through QHVCRelaySign, after the device prefix and
 * connect type are pushed down. GodSees events arrive in QHVCNetGodSeesCallbackProxy, which posts
 * most of them to the main thread and hands them to the listeners kept in a SessionInfo per
 * session id in sSessionInfoMap. Signalling text passes through encryption and decryption, which
 * use stream keys cached by updateGodSeesVideoStreamSecurityKeys and algorithm values reported by
 * the device-capacity callback. Call startService before creating sessions, and register listeners
 * only after a create succeeds, because each setter only fills an existing SessionInfo.
 */
package com.qihoo.videocloud.api;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.CheckResult;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.annotation.StringDef;

import com.qihoo.livecloud.sdk.QHVCSdk;
import com.qihoo.livecloud.sdk.QHVCSdkConfig;
import com.qihoo.livecloud.sdk.ServiceAreaConfig;
import com.qihoo.livecloud.tools.CloudControlManager;
import com.qihoo.livecloud.tools.RC4;
import com.qihoo.livecloud.tools.Stats;
import com.qihoo.videocloud.config.CloudControlNet;
import com.qihoo.videocloud.godsees.GodSees;
import com.qihoo.videocloud.godsees.QHVCGodSeesRecordTimeline;
import com.qihoo.videocloud.godsees.QHVCGodSeesRecordTimelineDay;
import com.qihoo.videocloud.godsees.QHVCNetGodSeesDownloadRecordFileStatus;
import com.qihoo.videocloud.godsees.QHVCNetGodSeesRecordTimeline;
import com.qihoo.videocloud.utils.NetLogger;
import com.qihoo.videocloud.utils.QHVCToolUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.qihoo.videocloud.relaysign.LicenseManager;
import net.qihoo.videocloud.relaysign.QHVCRelaySign;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * NetSDK – GodSees 功能
 */
public class QHVCNetGodSees extends QHVCNet {
    private static final String TAG = "QHVCNetGodSees";

    /**
     * Compared with the "model" field of each tracker message in onTrackerMessage: a match sends
     * the message to GodSees.receiveSignalingMessages, anything else goes to the external receive
     * listeners. It is also reported as the "module" addition when dotRtcStatus opens a stats
     * session.
     */
    public static final String MODEL_NAME = "netsdk";

    // 1 表示使用内置信令
    private static int sUseInternalSignaling = 3;
    /**
     * The single outbound signalling listener. It is only stored while sUseInternalSignaling is 1.
     * The proxy reads it under the class lock in onSignallingSendData, and stopService sets it
     * back to null.
     */
    private static OnGodSeesSignallingSendDataListener sOnGodSeesSignallingSendDataListener;
    /**
     * External receive listeners. They are added only when sUseInternalSignaling is not 1, and
     * duplicates are refused by a contains check. The plain ArrayList is only touched inside
     * static synchronized methods or blocks locked on QHVCNetGodSees.class, so adds, removes and
     * the dispatch loop in onTrackerMessage never overlap.
     */
    private static List<OnGodSeesSignallingReceiveDataListener> sOnGodSeesSignallingReceiveDataListeners = new ArrayList<>();
    /**
     * Created on the first successful startService and reused after that, so callbacks keep one
     * Handler across restarts. Until then it is null, which is why every removeRunnableByToken
     * call checks it first.
     */
    private static QHVCNetGodSeesCallbackProxy sQHVCNetGodSeesCallbackProxy;

    /**
     * Per-session listener holders, keyed by the caller's session id. An entry is created only
     * when createGodSeesSession succeeds or when the download-record create succeeds. It is
     * removed by stopGodSeesDownloadRecordFile, by the download-complete callback and by
     * stopService. API threads write the map while main-thread runnables read it, so a concurrent
     * map is used.
     */
    private static ConcurrentHashMap<String, SessionInfo> sSessionInfoMap = new ConcurrentHashMap<>();

    /**
     * GodSees 通信加密相关
     */
    private static HashMap <String,HashMap> streamKeysCache = new HashMap<String,HashMap>();  //媒体流秘钥缓存Map
    /**
     * Key of the int[] of key indexes inside each inner map of streamKeysCache. getEncryptIndex
     * and both getEncryptKey overloads cast the value back to int[] by this key.
     */
    private static String kQHVCNetGodSeesStreamKeysCacheMapIndex = "indexs";
    /**
     * Key of the String[] of keys inside each inner map of streamKeysCache. Position i of this
     * array pairs with position i of the index array.
     */
    private static String  kQHVCNetGodSeesStreamKeysCacheMapValue = "values";
    /**
     * Algorithm value per id, written by onDeviceBaseCapacityCallBack under the session id it
     * receives. encryptMsg reads it with the message's "sn" text, so a message uses a cached
     * algorithm only when those two strings are equal.
     */
    private static HashMap<String,Integer> encryptAlgoCache = new HashMap<String,Integer>();

    /**
     * JSON field with the id that selects the cached keys and algorithm. When it is empty, a
     * message is neither encrypted nor decrypted.
     */
    private static String QHVCNET_KEY_SN = "sn";
    /**
     * JSON field with the key index used for encryption. Zero means the payload is plaintext, and
     * decryptMsg then skips it.
     */
    private static String QHVCNET_KEY_INDEX = "index";
    /**
     * JSON field with the algorithm: 0 means none, 1 means RC4 followed by Base64.
     */
    private static String QHVCNET_KEY_ALGO = "algo";
    /**
     * JSON field for the device's base capacity. When it is present, outbound encryption is
     * skipped. On inbound messages the value "2" selects decryption with GodSees.getBaseCapcityKey
     * instead of the cached stream keys.
     */
    private static String QHVCNET_KEY_BASE_CAPCITY = "bc";
    /**
     * JSON field holding the payload. It is the only field that is encrypted or decrypted; the
     * rest of the message stays readable.
     */
    private static String QHVCNET_KEY_DATA = "data";
    /**
     * Written into "algo" when the algorithm is unknown or none, so receivers leave "data" as it
     * is.
     */
    private static final int QHVC_NET_GODSEES_ENCRYPT_ALGO_NONE = 0;
    /**
     * With this value, encryptMsg RC4-encrypts "data" with the cached key and Base64-encodes it
     * without line wraps. decryptMsg reverses both steps.
     */
    private static final int QHVC_NET_GODSEES_ENCRYPT_ALGO_RC4 = 1;

    /**
     * -1 means setGodSeesNetworkConnectType was never called. updateGodSeesColudControl then uses
     * 0xff as the user mask, so the cloud list alone decides the connect type.
     */
    private static int settingNetworkConnectType = -1;
    /**
     * -1 means no explicit wait time was set. Only in that case does updateGodSeesColudControl
     * apply the cloud value "gs_p2p_max_wait_time", so an explicit call takes priority over cloud
     * config.
     */
    private static int settingP2PMaxWaitTime = -1;
    /**
     * Prefix overrides per serial number, filled by setGodSeesDevicePrefix. A non-empty override
     * beats both the service user id and the business id in upDateDevicePrefix.
     */
    private static Map<String, String> prefixList = new HashMap<String, String>();

    private static Map<String, Integer> deviceLLSupportList = new HashMap<String, Integer>();

    /**
     * Connect type per serial number, filled by setGodSeesDeviceSupportSignalling and read by
     * handShake. A serial number with no entry is handshaken with type 3.
     */
    public static Map<String, Integer> connectTypeMap = new HashMap<String, Integer>();

    /**
     * P2P 连接模式
     */
    @IntDef(flag = true, value = {
            QHVC_NET_GODSEES_NETWORK_CONNECT_TYPE_P2P,
            QHVC_NET_GODSEES_NETWORK_CONNECT_TYPE_RELAY,
            QHVC_NET_GODSEES_NETWORK_CONNECT_TYPE_DIRECT_IP ,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface QHVCNetGodSeesNetConnectType {
    }
    /**
     * P2P 连接模式－P2P
     */
    public static final int QHVC_NET_GODSEES_NETWORK_CONNECT_TYPE_P2P = 1;

    /**
     * P2P 连接模式－RELAY
     */
    public static final int QHVC_NET_GODSEES_NETWORK_CONNECT_TYPE_RELAY = 2;

    /**
     * P2P 连接模式－ DIRECT_IP
     */
    public static final int QHVC_NET_GODSEES_NETWORK_CONNECT_TYPE_DIRECT_IP = 4;

    /**
     * 流类型
     */
    @IntDef(flag = true, value = {
            QHVC_NET_GODSEES_STREAM_TYPE_MAIN,
            QHVC_NET_GODSEES_STREAM_TYPE_DEPUTY,
            QHVC_NET_GODSEES_STREAM_TYPE_THIRD ,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface QHVCNetGodSeesStreamType {
    }

    /**
     * 流类型 - 主流
     */
    public static final int QHVC_NET_GODSEES_STREAM_TYPE_MAIN = 1;
    /**
     * 流类型 - 辅流
     */
    public static final int QHVC_NET_GODSEES_STREAM_TYPE_DEPUTY = 2;

    /**
     * 流类型 - 第三码流
     */
    public static final int QHVC_NET_GODSEES_STREAM_TYPE_THIRD = 3;

    /**
     * 数据类型模式
     */
    @IntDef(flag = true, value = {
            QHVC_NET_GODSEES_PLAYER_RECEIVE_DATA_MODE_CALLBACK,
            QHVC_NET_GODSEES_PLAYER_RECEIVE_DATA_MODE_FLV,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface QHVCNetGodSeesPlayerReceiveDataMode {
    }

    /**
     * 数据类型-callback
     */
    public static final int QHVC_NET_GODSEES_PLAYER_RECEIVE_DATA_MODE_CALLBACK = 1;

    /**
     * 数据类型-flv
     */
    public static final int QHVC_NET_GODSEES_PLAYER_RECEIVE_DATA_MODE_FLV = 2;

    /**
     * 解码模式模式
     */
    @IntDef(flag = true, value = {
            QHVC_NET_GODSEES_DECRYPTION_RULES_NONE,
            QHVC_NET_GODSEES_DECRYPTION_RULES_XOR,
            QHVC_NET_GODSEES_DECRYPTION_RULES_RC4,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface QHVCNetGodSeesDecryptionRules {
    }

    /**
     * 无解码模式
     */
    public static final int QHVC_NET_GODSEES_DECRYPTION_RULES_NONE = 0;

    /**
     * XOR 解码模式
     */
    public static final int QHVC_NET_GODSEES_DECRYPTION_RULES_XOR = 1;

    /**
     * RC4 解码模式
     */
    public static final int QHVC_NET_GODSEES_DECRYPTION_RULES_RC4 = 2;

    /**
     * 网络类型
     */
    @IntDef(flag = true, value = {
            QHVC_NET_GODSEES_NETWORK_MODE_LAN,
            QHVC_NET_GODSEES_NETWORK_MODE_WAN,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface QHVCNetGodSeesNetworkMode {
    }

    /**
     * 设置设备是在局域网
     */
    public static final int QHVC_NET_GODSEES_NETWORK_MODE_LAN = 1;

    /**
     * 设置设备是在公网
     */
    public static final int QHVC_NET_GODSEES_NETWORK_MODE_WAN = 2;

    /**
     * ap 模式：是
     */
    public static final String QHVC_NET_GODSEES_AP_MODE_VALUE_YES = "yes";

    /**
     * ap 模式：否
     */
    public static final String QHVC_NET_GODSEES_AP_MODE_VALUE_NO = "no";

    /**
     * 错误码
     */
    @IntDef(flag = true, value = {
            QHVC_NET_GODSEES_ERROR_CODE_SUCCESS,
            QHVC_NET_GODSEES_ERROR_CODE_FAILED,
            QHVC_NET_GODSEES_ERROR_CODE_INVALID_PARAM,
            QHVC_NET_GODSEES_ERROR_CODE_SIGNALLING_MODEL_ERROR,
            QHVC_NET_GODSEES_ERROR_CODE_SERIAL_NUMBER_EMPTY,
            QHVC_NET_GODSEES_ERROR_CODE_MQTT_CONNECT_ERROR,
            QHVC_NET_GODSEES_ERROR_CODE_MQTT_CONNECT_WAIT_TIMEOUT_ERROR,
            QHVC_NET_GODSEES_ERROR_CODE_MQTT_SUBSCRIBE_ERROR,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface QHVCNetGodSeesErrorCode {
    }

    /**
     * 成功
     */
    public static final int QHVC_NET_GODSEES_ERROR_CODE_SUCCESS = 0;

    /**
     * 失败
     */
    public static final int QHVC_NET_GODSEES_ERROR_CODE_FAILED = 1;

    /**
     * 无效参数
     */
    public static final int QHVC_NET_GODSEES_ERROR_CODE_INVALID_PARAM = 2;

    /**
     * 信令模式错误
     */
    public static final int QHVC_NET_GODSEES_ERROR_CODE_SIGNALLING_MODEL_ERROR = 3;

    /**
     * sn 为空
     */
    public static final int QHVC_NET_GODSEES_ERROR_CODE_SERIAL_NUMBER_EMPTY = 1000;

    /**
     * mqtt 连接失败
     */
    public static final int QHVC_NET_GODSEES_ERROR_CODE_MQTT_CONNECT_ERROR = 104;

    /**
     * mqtt 连接等待超时
     */
    public static final int QHVC_NET_GODSEES_ERROR_CODE_MQTT_CONNECT_WAIT_TIMEOUT_ERROR = 105;

    /**
     * mqtt 订阅失败
     */
    public static final int QHVC_NET_GODSEES_ERROR_CODE_MQTT_SUBSCRIBE_ERROR = 103;

    /**
     * 会话类型
     */
    @IntDef(flag = true, value = {
            QHVC_NET_GODSEES_SESSION_TYPE_LIVE,
            QHVC_NET_GODSEES_SESSION_TYPE_RECORD,
            QHVC_NET_GODSEES_SESSION_TYPE_FILE_DOWNLOAD,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface QHVCNetGodSeesSessionType {
    }

    /**
     * 会话类型-直播
     */
    public static final int QHVC_NET_GODSEES_SESSION_TYPE_LIVE = 1;
    /**
     * 会话类型-云录
     */
    public static final int QHVC_NET_GODSEES_SESSION_TYPE_RECORD = 2;

    /**
     * 会话类型-云录文件下载
     */
    public static final int QHVC_NET_GODSEES_SESSION_TYPE_FILE_DOWNLOAD = 3;

    /**
     * 小视频（云录）
     * @hide
     */
    public static final int QHVC_NET_GODSEES_RECORD_DATA_TYPE_NORMAL = 0;

    /**
     * 事件类型（云录）
     * @hide
     */
    public static final int QHVC_NET_GODSEES_RECORD_DATA_TYPE_PICTURE_CHANGE = 1;

    /**
     * 智能布防录像（云录）
     */
    public static final int QHVC_NET_GODSEES_RECORD_DATA_TYPE_INTELLIGENT = 2;

    /**
     * 媒体数据类型
     */
    @IntDef(flag = true, value = {
            QHVC_NET_GODSEES_RECORD_DATA_TYPE_NORMAL,
            QHVC_NET_GODSEES_RECORD_DATA_TYPE_PICTURE_CHANGE,
            QHVC_NET_GODSEES_RECORD_DATA_TYPE_INTELLIGENT,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface QHVCNetGodSeesRecordDataType {
    }

    /**
     * 会话成功
     * @see QHVCNetGodSees#setOnGodSeesRtcSessionListener
     * @see OnGodSeesRtcSessionListener#onGodSeesRtcSession
     */
    public static final int QHVC_NET_GODSEES_SESSION_SUCCESS = 1;

    /**
     * 会话已被占用
     * @see QHVCNetGodSees#setOnGodSeesRtcSessionListener
     * @see OnGodSeesRtcSessionListener#onGodSeesRtcSession
     */
    public static final int QHVC_NET_GODSEES_SESSION_BE_USED = 2;

    /**
     * 拒绝会话
     * @see QHVCNetGodSees#setOnGodSeesRtcSessionListener
     * @see OnGodSeesRtcSessionListener#onGodSeesRtcSession
     */
    public static final int QHVC_NET_GODSEES_SESSION_REJECT = 3;

    /**
     * 连接/会话 超时
     * @see QHVCNetGodSees#setOnGodSeesRtcSessionListener
     * @see OnGodSeesRtcSessionListener#onGodSeesRtcSession
     */
    public static final int QHVC_NET_GODSEES_SESSION_TIMEOUT = 4;

    /**
     * 不支持 RTC 会话
     */
    public static final int QHVC_NET_GODSEES_SESSION_NO_SUPPORT_SPY_RTC = 5;

    /**
     * 未知的资源
     */
    public static final int QHVC_NET_GODSEES_SESSION_UNKNOWN_RES = 50;

    /**
     * 通话模式
     */
    @IntDef(flag = true, value = {
            QHVC_NET_GODSEES_TALLK_MODE_HALF_DUPLEX,
            QHVC_NET_GODSEES_TALLK_MODE_FULL_DUPLEX,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface QHVCNetGodSeesTalkMode {
    }

    /**
     * 半双工
     */
    public static final int QHVC_NET_GODSEES_TALLK_MODE_HALF_DUPLEX = 1;

    /**
     * 全双工
     */
    public static final int QHVC_NET_GODSEES_TALLK_MODE_FULL_DUPLEX = 2;


    /**
     * RTC 会话类型
     */
    @IntDef(flag = true, value = {
            QHVC_NET_GODSEES_SESSION_SUCCESS,
            QHVC_NET_GODSEES_SESSION_BE_USED,
            QHVC_NET_GODSEES_SESSION_REJECT,
            QHVC_NET_GODSEES_SESSION_TIMEOUT,
            QHVC_NET_GODSEES_SESSION_NO_SUPPORT_SPY_RTC
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface QHVCNetGodSeesRtcSessionType {
    }

    /**
     * 加密算法类型
     */
    @IntDef(flag = true, value = {
            QHVC_NET_GODSEES_ENCRYPT_ALGO_NONE,
            QHVC_NET_GODSEES_ENCRYPT_ALGO_RC4
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface QHVCNetGodSeesEncryptAlgoType {
    }

    /**
     * 信令：云控模式加密
     */
    public static final String QHVC_NET_GODSEES_SIGNALING_ENCRYPT_MODE_VALUE = "encryption";

    /**
     * 信令：云控模式：无加密
     */
    public static final String QHVC_NET_GODSEES_SIGNALING_ENCRYPT_MODE_NOVALUE = "noencryption";

    /**
     * 信令：云控模式
     */
    public static final String QHVC_NET_GODSEES_KEY_SIGNALING_ENCRYPT_MODE = "signaling_encryptmode";

    /**
     * ap 模式
     */
    public static final String QHVC_NET_GODSEES_KEY_AP_MODE = "ap_mode";

    /**
     * 信令跟踪方式
     */
    public static final String QHVC_NET_GODSEES_KEY_TRACKER_TYPE = "tracker_type";

    /**
     * 跟踪方式：默认
     */
    public static final String QHVC_NET_GODSEES_TRACKER_TYPE_VALUE_DEFAULT = "p2p_and_tcp";

    /**
     * P2P 连接模式
     */
    public static final String QHVC_NET_GODSEES_TRACKER_TYPE_VALUE_P2P = "p2p";

    /**
     * TCP 类型连接模式
     */
    public static final String QHVC_NET_GODSEES_TRACKER_TYPE_VALUE_TCP = "tcp";

    /**
     * KEEP alive
     */
    public static final String QHVC_NET_GODSEES_KEY_WORK_MODE = "work_mode";

    /**
     * KEEP alive - LONG_LIVE
     */
    public static final String QHVC_NET_GODSEES_WORK_MODE_VALUE_LONG_LIVE = "long_live";

    /**
     * KEEP alive - WAKEUP
     */
    public static final String QHVC_NET_GODSEES_WORK_MODE_VALUE_WAKEUP = "wakeup";

    /**
     * 断流重连最大重连次数 int
     */
    public static final String QHVC_NET_GODSEES_KEY_RECONNECT_MAX_COUNT = "QHVC_NET_GODSEES_KEY_RECONNECT_MAX_COUNT";

    /**
     * 码流类型 int
     */
    public static final String QHVC_NET_GODSEES_KEY_STREAM_TYPE = "QHVC_NET_GODSEES_KEY_STREAM_TYPE";

    /**
     * 播放器接收数据类型 int
     * @see QHVCNetGodSeesPlayerReceiveDataMode
     */
    public static final String QHVC_NET_GODSEES_KEY_PLAYER_RECEIVE_DATA_TYPE = "QHVC_NET_GODSEES_KEY_PLAYER_RECEIVE_DATA_TYPE";

    /**
     * 多通道的主通道 sid
     */
    public static final String QHVC_NET_GODSEES_MULTI_CHANNEL_MAIN_SID = "multi_channel_main_sid";

    /**
     * 多通道的副通道
     */
    public static final String QHVC_NET_GODSEES_MULTI_CHANNEL_AUXILIARY = "auxiliary_channel_of_multi_channel";

    /**
     * 创建会话 option 字段 KEY
     */
    @StringDef(value = {QHVC_NET_GODSEES_KEY_AP_MODE,
            QHVC_NET_GODSEES_KEY_TRACKER_TYPE,
            QHVC_NET_GODSEES_KEY_WORK_MODE,
            QHVC_NET_GODSEES_KEY_RECONNECT_MAX_COUNT,
            QHVC_NET_GODSEES_KEY_STREAM_TYPE,
            QHVC_NET_GODSEES_KEY_PLAYER_RECEIVE_DATA_TYPE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CreateGodSeesSessionOptionsKey {
    }

    /**
     * 下载文件的时候的一些 option key
     */
    @StringDef(value = {QHVC_NET_GODSEES_KEY_RECONNECT_MAX_COUNT,
            QHVC_NET_GODSEES_KEY_STREAM_TYPE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface GodSeesDownloadRecordFileOptionKey {
    }

    /**
     * 多通道相关的字段
     */
    @StringDef(value = {QHVC_NET_GODSEES_MULTI_CHANNEL_MAIN_SID,
            QHVC_NET_GODSEES_MULTI_CHANNEL_AUXILIARY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface QHVCNetGodSeesMultiChannelKey {
    }

    /**
     * 监听GodSees：指定服务启动成功监听器
     */
    public interface OnGodSeesCompletionListener {

        /**
         * GodSees 模块指定服务成功后触发
         */
        void onSuccess();

        /**
         * GodSees 模块指定服务失败后触发
         * @param errCode @see {@link QHVCNetGodSeesErrorCode }
         * @param errMsg
         */
        void onFailed(int errCode, String errMsg);
    }

    /**
     * 通用监听
     */
    public interface OnCommonListener {
        /**
         * 成功
         * @param key 键值
         * @param result 结果
         */
        void onSuccess(String key, Object result);

        /**
         * 失败
         * @param errCode @see {@link QHVCNetGodSeesErrorCode }
         * @param value
         */
        void onFailed(int errCode, String value);
    }

    /**
     * 获取预验证信息
     * @see QHVCNetGodSees#preVerifySignatureByProductId(String, long, int, String, String, int, OnpreVerifySignatureCompletionListener);
     */
    public interface OnpreVerifySignatureCompletionListener<T> {
        /**
         * 预验证信息成功
         */
        void onSuccess(T relaySignData);

        /**
         * 预验证信息失败
         * @param errCode @see {@link QHVCNetGodSeesErrorCode }
         * @param value
         */
        void onFailed(int errCode, String value);
    }

    /**
     * 会话创建监听器
     * @see #createGodSeesSessionByProductId
     */
    public interface OnCreateSessionCompletionListener<T> {
        /**
         * 创建 Session 成功
         */
        void onSuccess(T data);

        /**
         * 创建 Session 失败
         * @param errCode @see {@link QHVCNetGodSeesErrorCode }
         * @param value 提示信息
         */
        void onFailed(int errCode, String value);
    }


    /** ------------- 监听器 1 -------------- */

    /**
     * 监听GodSees：拉流成功监听器
     * @see QHVCNetGodSees#setOnGodSeesPullStreamSucceedListener
     */
    public interface OnGodSeesPullStreamSucceedListener {
        /**
         * result is passed through unchanged from GodSees onVerifyToken. It runs on the main
         * thread, and only if the session still has a SessionInfo when the posted runnable runs.
         */
        public void onGodSeesPullStreamSucceed(String serverId, int result);
    }

    /**
     * 监听GodSees：云录放像时间轴数据监听器
     */
    public interface OnGodSeesRecordTimelineListener {
        /**
         * The array is handed over exactly as GodSees delivered it, and may be null or empty.
         */
        public void onGodSeesRecordTimeline(String serverId, QHVCNetGodSeesRecordTimeline[] timeline);
    }
    
    /**
     * 监听GodSees：多种类型录像时间轴数据监听器
     */
    public interface OnGodSeesRecordTimelineByTypeListener {
        /**
         * timeline is a converted copy, or null when GodSees sent none. recordTimeLineType is the
         * record type of the last element, and 0 when the array was empty.
         */
        public void onGodSeesRecordTimeline(String serverId, QHVCGodSeesRecordTimeline[] timeline, int recordTimeLineType);
    }

    /**
     * 监听GodSees：多种类型录像时间天数据监听器
     */
    public interface OnGodSeesRecordTimelineByDayListener {
        /**
         * Each day entry holds only the time point and user flag. recordTabAttributes is the
         * record type of the last source element, or 0 when there were none.
         */
        public void onGodSeesRecordTimeline(String serverId, QHVCGodSeesRecordTimelineDay[] timelineDay, int recordTabAttributes);
    }

    /**
     * 监听GodSees：云录放像当前播放的时间轴进度监听器
     */
    public interface OnGodSeesRecordUpdateCurrentTimestampListener {
        /**
         * Called on the main thread for every progress tick that GodSees reports for the session.
         */
        public void onGodSeesRecordUpdateCurrentTimestamp(String serverId, long timestamp);
    }

    /**
     * 监听GodSees：云录放像时间轴跳转完成监听器
     * @hide
     */
    public interface OnGodSeesSeekCompleteListener {
        /**
         * Fires after a setGodSeesRecordSeek request completes, posted to the main thread.
         */
        public void onGodSeesSeekComplete(String serverId);
    }

    /**
     * 监听GodSees：云录放像时间轴播放速度监听器
     * @hide
     */
    public interface OnGodSeesRecordPlaybackRateListener {
        /**
         * Reports the playback speed that GodSees confirms, which may follow a
         * setGodSeesRecordPlayRate call.
         */
        public void onGodSeesRecordPlaybackRate(String serverId, double playbackRate);
    }

    /**
     * @hide
     * 监听GodSees：云录放像时间轴播放结束监听器
     */
    public interface OnGodSeesRecordPlayCompleteListener {
        /**
         * Fires when record playback reaches its end, posted to the main thread.
         */
        public void onGodSeesRecordPlayComplete(String serverId);
    }

    /**
     * 监听GodSees：云录放像暂停返回监听器
     */
    public interface OnGodSeesRecordPauseListener {
        /**
         * Answers setGodSeesRecordPause, posted to the main thread.
         */
        public void onGodSeesRecordPause(String serverId);
    }

    /**
     * 监听GodSees：云录放像继续返回监听器
     */
    public interface OnGodSeesRecordResumeListener {
        /**
         * Answers setGodSeesRecordResume, posted to the main thread.
         */
        public void onGodSeesRecordResume(String serverId);
    }

    /**
     * 监听GodSees：视频状态数据监听器
     */
    public interface OnGodSeesVideoStateListener {
        /**
         * info is the raw text from GodSees. Whether it is produced depends on
         * enableGodSeesMonitorVideoState.
         */
        public void onGodSeesVideoState(String serverId, String info);
    }

    /**
     * 监听GodSees：错误回调监听器
     */
    public interface OnGodSeesErrorListener {
        /**
         * errCode comes straight from GodSees, not from the error codes declared in this class.
         */
        public void onGodSeesError(String serverId, int errCode);
    }

    /**
     * 监听GodSees：信令外发数据监听器（要求使用内置信令）
     */
    public interface OnGodSeesSignallingSendDataListener {
        /**
         * Its return value goes back to GodSees as the result of onSignallingSendData. msg has
         * already passed through encryptSignallingMsg when this is called.
         */
        public int onGodSeesSignallingSendData(String clientId, String msg);
    }

    /**
     * 监听GodSees：接收帧数据监听器
     */
    public interface OnGodSeesReceiveFrameDataListener {
        /**
         * Unlike most listeners, this one is called synchronously on the GodSees callback thread
         * while the class lock is held. A slow implementation blocks every static synchronized
         * method of this class.
         */
        public void onGodSeesReceiveFrameData(String serverId,
                                              int frameType,      // 帧类型
                                              long timestamp,     // 时间戳
                                              int keyFrame,       // 关键帧
                                              long pts,           // 播放时戳
                                              long dts,           // 编码时戳
                                              int size,           // 帧数据大小
                                              long offset);       // 偏移量
    }

    /**
     * 监听GodSees：RTC 会话回调
     */
    public interface OnGodSeesRtcSessionListener {
        /**
         * sessionType is one of the RTC session result codes. It has already been reported to
         * stats by dotRtcStatus before this listener runs.
         */
        public void onGodSeesRtcSession(String serverId, int sessionType);
    }

    /**
     * 监听GodSees：设备请求停止
     */
    public interface OnGodSeesUserRequestDeviceStopListener {
        /**
         * reasonNo and reasonMsg are passed on unchanged from GodSees on the main thread.
         */
        public void onUserRequestDeviceStop(String serverId, int reasonNo, String reasonMsg);
    }

    /**
     * 监听GodSees：设备端的信息传递到主控端(通过 trackerMessage)
     */
    public interface OnGodSeesSignallingReceiveDataListener {
        /**
         * Receives tracker messages, already decrypted, whose "model" is not "netsdk". The
         * returned int is ignored by the dispatch loop.
         */
        public int onGodSeesSignallingReceiveData(String param1);
    }

    /**
     * 监听GodSees：会话释放
     */
    public interface OnGodSeesDestroyListener {
        /**
         * Runs on the main thread before the session's SessionInfo is reset, so this is the last
         * callback that session's listeners can receive.
         */
        public void onGodSeesDestroyListener(String serverId);
    }

    /**
     * 监听GodSees：云录背景图片拉流监听器
     */
    public interface OnGodSeesRecordBackgroundImageDataListener {
        /**
         * errCode, the image bytes and the time point are forwarded as GodSees delivered them.
         * imageData may be null when an error is reported.
         */
        public void onRecordBackgroundImageData(String sessionId, int errCode, byte[] imageData, long timePointOfImage);
    }

    /**
     * 监听GodSees: 下载录像
     */
    public interface OnGodSeesDownloadRecordFileListener {
        /**
         * Progress ticks for a download session, posted to the main thread.
         */
        public void onRecordFileDownloadProgress(String sessionId, QHVCNetGodSeesDownloadRecordFileStatus status);
        /**
         * After this call returns, the proxy removes the session's SessionInfo, so no later
         * callback for that id reaches any listener.
         */
        public void onRecordFileDownloadComplete(String sessionId, int errCode, QHVCNetGodSeesDownloadRecordFileStatus status);
    }

    /**
     * 删除录像文件
     */
    public interface OnGodSeesRecordFileDeleteListener{
        /**
         * Result of deleteGodSeesRecordFile, posted to the main thread.
         */
        public void onRecordFileDeleteComplete(String serverId, int errCode);
    }


    /** ------------- 监听器 2 -------------- */

    /**
     * 获取设备文件下载地址的回调
     */
    public interface onGetDeviceFileDownloadUrlListener {
        /**
         * Callers in this class call it synchronously with code 0 and whatever URL GodSees
         * returned.
         */
        public void onCompletion(int code, String url);
    }

    /**
     * 设置信令外发监听器（仅在使用内置信令时生效）
     * @param listener OnGodSeesSignallingSendDataListener
     */
    public static synchronized void setOnGodSeesSignallingSendDataListener(OnGodSeesSignallingSendDataListener listener) {
        // Logs before the mode check so ignored calls are still visible. Outside mode 1 the
        // previous listener is kept and the argument is dropped.
        NetLogger.v(TAG, "setOnGodSeesSignallingSendDataListener listener = " + listener + " UseInternalSignaling= " + sUseInternalSignaling);
        // The send listener is only meaningful when GodSees sends signalling through the app,
        // which is mode 1.
        if (sUseInternalSignaling == 1) {
            sOnGodSeesSignallingSendDataListener = listener;
        }
    }

    /**
     * 接收信令
     *
     * @param data 信令
     * @return 返回码
     */
    public static int receiveGodSeesSignallingData(String data) {
        // Lets the app feed signalling it received on its own channel back into GodSees.
        NetLogger.v(TAG, "receiveGodSeesSignallingData msg = " + data + " UseInternalSignaling= " + sUseInternalSignaling);
        if (sUseInternalSignaling == 1) {
            // Decryption runs first because GodSees expects the plaintext payload. Text that is
            // not JSON, or has no "sn", passes through unchanged.
            data = decryptSignallingData(data);

            // The return code of GodSees is returned as is.
            return GodSees.receiveSignalingMessages(data);

        } else {
            // Outside mode 1, inbound signalling comes through onTrackerMessage, so this entry
            // point refuses with code 3.
            NetLogger.w(TAG, "do nothing. useInternalSignaling= " + sUseInternalSignaling);
            // 第三方信令模式下，调用此接口，直接返回错误码。
            return QHVC_NET_GODSEES_ERROR_CODE_SIGNALLING_MODEL_ERROR;
        }
    }

    /**
     * 添加接收外部信令数据的监听器
     * @param listener OnGodSeesSignallingReceiveDataListener
     */
    public static synchronized void addOnGodSeesSignallingReceiveDataListener(OnGodSeesSignallingReceiveDataListener listener) {
        // Registration is accepted only outside mode 1, where tracker messages are dispatched to
        // these listeners.
        NetLogger.v(TAG, "[use internal signaling] addOnGodSeesSignallingReceiveDataListener listener"
                + " = " + listener + " UseInternalSignaling= " + sUseInternalSignaling);
        // The contains check keeps one copy of each listener, so each one is called once per
        // message.
        if (sUseInternalSignaling != 1
                && !sOnGodSeesSignallingReceiveDataListeners.contains(listener)) {
            sOnGodSeesSignallingReceiveDataListeners.add(listener);
        }
    }

    /**
     * 移除接收外部信令数据的监听器
     * @param listener OnGodSeesSignallingReceiveDataListener
     */
    public static synchronized void removeOnGodSeesSignallingReceiveDataListener(OnGodSeesSignallingReceiveDataListener listener) {
        // Removal is skipped in mode 1; any listener added while another mode was active stays
        // registered.
        NetLogger.v(TAG, "[use internal signaling] removeOnGodSeesSignallingReceiveDataListener listener"
                + " = " + listener + " UseInternalSignaling= " + sUseInternalSignaling);
        // Checks the same mode condition as registration.
        if (sUseInternalSignaling != 1) {
            sOnGodSeesSignallingReceiveDataListeners.remove(listener);
        }
    }

    /**
     * 外发信令
     * 会进行加密处理
     *
     * @param serialNumber sn
     * @param data 信令
     * @return 发送结果
     */
    public static synchronized int requestGodSeesSignallingSendData(String serialNumber, String data) {
        // The serial number is the destination; data is the raw signalling before encryption.
        NetLogger.v(TAG, "[use internal signaling] requestGodSeesSignallingSendData sn = " + serialNumber
                + "data = " + data + " UseInternalSignaling= " + sUseInternalSignaling);
        // Outside mode 1, outbound signalling goes through the GodSees tracker channel, with
        // encryption applied first when keys are cached for the message's "sn".
        if (sUseInternalSignaling != 1) {
            data = encryptSignallingMsg(data);
            return GodSees.sendTrakerMessage(serialNumber, data);
        }
        // In mode 1 the app owns the channel, so this path reports a signalling-mode error.
        return QHVC_NET_GODSEES_ERROR_CODE_SIGNALLING_MODEL_ERROR;
    }

    /**
     * 设置 PullStreamSucceedListener
     * @param sessionId String : session id
     * @param listener OnGodSeesPullStreamSucceedListener
     */
    public static void setOnGodSeesPullStreamSucceedListener(String sessionId, OnGodSeesPullStreamSucceedListener listener) {
        // Every per-session setter follows this pattern. An empty id, or an id with no
        // SessionInfo, drops the listener without an error, so it must be called after the create
        // succeeded. A later create with the same id replaces the holder and loses the listener.
        NetLogger.v(TAG, "setOnGodSeesPullStreamSucceedListener sessionId = " + sessionId
                + ", listener = " + listener);
        if (!TextUtils.isEmpty(sessionId)) {
            SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
            if (sessionInfo != null) {
                // Read by onVerifyToken, which fires after pullRemoteDeviceDataStream sends the
                // token.
                sessionInfo.verifyTokenListener = listener;
            }
        }
    }

    /**
     * 设置 RecordTimelineListener
     * @param sessionId String : session id
     * @param listener OnGodSeesRecordTimelineListener
     */
    public static void setOnGodSeesRecordTimelineListener(String sessionId, OnGodSeesRecordTimelineListener listener) {
        // Same pattern; the listener receives the legacy timeline from
        // getGodSeesRecordTimeline(sessionId, before, after).
        NetLogger.v(TAG, "setOnGodSeesRecordTimelineListener sessionId = "
                + sessionId + ", listener = " + listener);
        if (!TextUtils.isEmpty(sessionId)) {
            SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
            if (sessionInfo != null) {
                // Read by onRecordTimeline when its runnable runs on the main thread.
                sessionInfo.recordTimelineListener = listener;
            }
        }
    }

    /**
     * 设置 RecordUpdateCurrentTimestampListener
     * @param sessionId String : session id
     * @param listener OnGodSeesRecordUpdateCurrentTimestampListener
     */
    public static void setOnGodSeesRecordUpdateCurrentTimestampListener(String sessionId, OnGodSeesRecordUpdateCurrentTimestampListener listener) {
        // Same pattern; the listener receives playback progress ticks.
        NetLogger.v(TAG, "setOnGodSeesRecordUpdateCurrentTimestampListener sessionId = "
                + sessionId + ", listener = " + listener);
        if (!TextUtils.isEmpty(sessionId)) {
            SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
            if (sessionInfo != null) {
                // Read by onRecordUpdateCurrentTimestamp.
                sessionInfo.recordUpdateCurrentTimestampListener = listener;
            }
        }
    }

    /**
     * 设置 SeekCompleteListener
     * @param sessionId String : session id
     * @param listener OnGodSeesSeekCompleteListener
     */
    public static void setOnGodSeesSeekCompleteListener(String sessionId, OnGodSeesSeekCompleteListener listener) {
        // Same pattern; the listener receives seek completion.
        NetLogger.v(TAG, "setOnGodSeesSeekCompleteListener sessionId = "
                + sessionId + ", listener = " + listener);
        if (!TextUtils.isEmpty(sessionId)) {
            SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
            if (sessionInfo != null) {
                // Read by onSeekComplete.
                sessionInfo.seekCompleteListener = listener;
            }
        }
    }

    /**
     * 设置 RecordPlaybackRateListener
     * @param sessionId String : session id
     * @param listener OnGodSeesRecordPlaybackRateListener
     */
    public static void setOnGodSeesRecordPlaybackRateListener(String sessionId, OnGodSeesRecordPlaybackRateListener listener) {
        // Same pattern; the listener receives playback rate changes.
        NetLogger.v(TAG, "setOnGodSeesRecordPlaybackRateListener sessionId = "
                + sessionId + ", listener = " + listener);
        if (!TextUtils.isEmpty(sessionId)) {
            SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
            if (sessionInfo != null) {
                // Read by onRecordPlaybackRate.
                sessionInfo.recordPlaybackRateListener = listener;
            }
        }
    }

    /**
     * 设置 RecordPlayCompleteListener
     * @param sessionId String : session id
     * @param listener OnGodSeesRecordPlayCompleteListener
     */
    public static void setOnGodSeesRecordPlayCompleteListener(String sessionId, OnGodSeesRecordPlayCompleteListener listener) {
        // Same pattern; the listener receives end of playback.
        NetLogger.v(TAG, "setOnGodSeesRecordPlayCompleteListener sessionId = "
                + sessionId + ", listener = " + listener);
        if (!TextUtils.isEmpty(sessionId)) {
            SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
            if (sessionInfo != null) {
                // Read by onRecordPlayComplete.
                sessionInfo.recordPlayCompleteListener = listener;
            }
        }
    }

    /**
     * 设置 ErrorListener
     * @param sessionId String : session id
     * @param listener OnGodSeesErrorListener
     */
    public static void setOnGodSeesErrorListener(String sessionId, OnGodSeesErrorListener listener) {
        // Same pattern; the listener receives session errors.
        NetLogger.v(TAG, "setOnGodSeesErrorListener sessionId = "
                + sessionId + ", listener = " + listener);
        if (!TextUtils.isEmpty(sessionId)) {
            SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
            if (sessionInfo != null) {
                // Read by onError.
                sessionInfo.errorListener = listener;
            }
        }
    }

    /**
     * 设置 RtcSessionListener
     * @param sessionId String : session id
     * @param listener OnGodSeesRtcSessionListener
     */
    public static void setOnGodSeesRtcSessionListener(String sessionId, OnGodSeesRtcSessionListener listener) {
        // Same pattern; the listener receives RTC session results.
        NetLogger.v(TAG, "setOnGodSeesRtcSessionListener sessionId = "
                + sessionId + ", listener = " + listener);
        if (!TextUtils.isEmpty(sessionId)) {
            SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
            if (sessionInfo != null) {
                // Read by onRtcSession, which always reports stats even when no listener is set.
                sessionInfo.rtcSessionListener = listener;
            }
        }
    }

    /**
     * 设置 GodSeesDestroyListener
     * @param sessionId String : session id
     * @param listener OnGodSeesDestroyListener
     */
    public static void setOnGodSeesDestroyListener(String sessionId, OnGodSeesDestroyListener listener) {
        // Same pattern; the listener receives session teardown.
        NetLogger.v(TAG, "setOnGodSeesDestroyListener sessionId = "
                + sessionId + ", listener = " + listener);
        if (!TextUtils.isEmpty(sessionId)) {
            SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
            if (sessionInfo != null) {
                // Read by onSessionDestroy before the holder is reset.
                sessionInfo.godSeesDestroyListener = listener;
            }
        }
    }

    /**
     * 设置 UserRequestDeviceStopListener
     * @param sessionId String : session id
     * @param listener OnGodSeesUserRequestDeviceStopListener
     */
    public static void setOnGodSeesUserRequestDeviceStopListener(String sessionId, OnGodSeesUserRequestDeviceStopListener listener) {
        // Same pattern; the listener receives stop requests from the device side.
        NetLogger.v(TAG, "setOnGodSeesUserRequestDeviceStopListener sessionId = "
                + sessionId + ", listener = " + listener);
        if (!TextUtils.isEmpty(sessionId)) {
            SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
            if (sessionInfo != null) {
                // Read by onUserRequestDeviceStop.
                sessionInfo.userRequestDeviceStopListener = listener;
            }
        }
    }

    /**
     * 设置 GodSeesFrameDataListener
     * @param sessionId String : session id
     * @param listener OnGodSeesReceiveFrameDataListener
     */
    public static synchronized void setOnGodSeesFrameDataListener(String sessionId, OnGodSeesReceiveFrameDataListener listener) {
        // This setter is synchronized, unlike the others, because onFrameDataCallback reads
        // frameDataListener synchronously under the same class lock rather than on the main
        // thread.
        NetLogger.v(TAG, "setOnGodSeesFrameDataListener sessionId = " + sessionId + ", listener = " + listener);
        // Returns before the map lookup, because ConcurrentHashMap rejects a null key.
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }

        SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
        if (sessionInfo != null) {
            // From here on, every frame callback for this session reaches the new listener.
            sessionInfo.frameDataListener = listener;
        }
    }

    /**
     * 设置 VideoStateListener
     * @param sessionId String : session id
     * @param listener OnGodSeesVideoStateListener
     */
    public static void setOnGodSeesVideoStateListener(String sessionId, OnGodSeesVideoStateListener listener) {
        // Same pattern; the listener receives video-state text.
        NetLogger.v(TAG, "setOnGodSeesVideoStateListener sessionId = " + sessionId + ", listener = " + listener);
        if (!TextUtils.isEmpty(sessionId)) {
            SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
            if (sessionInfo != null) {
                // Read by onVideoState.
                sessionInfo.videoStateListener = listener;
            }
        }
    }

    /**
     * 设置 RecordPauseRespondListener
     * @param sessionId String : session id
     * @param listener OnGodSeesRecordPauseListener
     */
    public static void setOnGodSeesRecordPauseListener(String sessionId, OnGodSeesRecordPauseListener listener) {
        // Same pattern; the listener receives pause confirmations.
        NetLogger.v(TAG, "setOnGodSeesRecordPauseListener sessionId = " + sessionId + ", listener = " + listener);
        if (!TextUtils.isEmpty(sessionId)) {
            SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
            if (sessionInfo != null) {
                // Read by onRecordPause.
                sessionInfo.recordPauseRespondListener = listener;
            }
        }
    }

    /**
     * 设置 RecordResumeRespondListener
     * @param sessionId String : session id
     * @param listener OnGodSeesRecordResumeListener
     */
    public static void setOnGodSeesRecordResumeListener(String sessionId, OnGodSeesRecordResumeListener listener) {
        // Same pattern; the listener receives resume confirmations.
        NetLogger.v(TAG, "setOnGodSeesRecordResumeListener sessionId = " + sessionId + ", listener = " + listener);
        if (!TextUtils.isEmpty(sessionId)) {
            SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
            if (sessionInfo != null) {
                // Read by onRecordResume.
                sessionInfo.recordResumeRespondListener = listener;
            }
        }
    }


    /**
     * 开始服务
     *
     * @param context           上下文，强制非空
     * @param appId             App 标识，可选
     * @param userId            用户标识，可选
     * @param machineId         机器标识符，可选
     * @param options           参数设置，包含 {@link com.qihoo.videocloud.config.IConstant} 相关可选参数
     * @param completionListener 相关操作完成监听器
     * @return GodSees 是否初始化成功
     */
    public static synchronized boolean startService(Context context, String appId, String userId, String machineId,
                                                   Map<String, Object> options, final OnGodSeesCompletionListener completionListener) {
        // false is returned if the base service fails to start or if GodSees.init returns nonzero;
        // everything else only affects side effects.
        boolean ret = false;
        // GodSees setup runs only after the base QHVCNet service started; otherwise this returns
        // false without touching GodSees.
        if (QHVCNet.startService(context, appId, userId, machineId, options)) {
            // The proxy is kept across stop and start, so posted runnables and GodSees callbacks
            // always share one Handler.
            if (sQHVCNetGodSeesCallbackProxy == null) {
                sQHVCNetGodSeesCallbackProxy = new QHVCNetGodSeesCallbackProxy();
            }

            // This option picks the signalling mode. If it is missing, the current value stays,
            // which before any start is 3, so the tracker path is used.
            if (options != null && options.containsKey("qhvc_net_param_use_internal_signaling")) {
                Object outOptions = options.get("qhvc_net_param_use_internal_signaling");
                if (outOptions != null) {
                    // The cast requires an Integer value; any other non-null type throws
                    // ClassCastException and aborts the start.
                    sUseInternalSignaling = (Integer) outOptions;
                    NetLogger.w(TAG, "QHVC_NetGodSeeds sUseInternalSignaling:" + sUseInternalSignaling);
                } else {
                    NetLogger.w(TAG, "QHVC_NET_PARAM_USE_INTERNAL_SIGNALING param invalid");
                }
            }
            // With no SDK config, coreOnAppStart is skipped, stats stay enabled and the early
            // onSuccess below is not called.
            QHVCSdkConfig config = QHVCSdk.getInstance().getConfig();
            boolean useStats = true;
            if (config != null) {
                // onSuccess is called here before GodSees.init runs, so it does not reflect the
                // init result that this method returns.
                if (completionListener != null) {
                    NetLogger.i(TAG, "startService QHVCNET_CONNECT_SERVICE_TYPE_TRACKER: completionListener.onSuccess()");
                    completionListener.onSuccess();
                }
                // The stats flag comes from the config and is handed to GodSees.setNotifySwitch
                // once init has run.
                useStats = config.getEnableStats();

                String buildInfo = Build.MODEL;
                // Builds release_brand_model, for example "13_brandX_modelY", for the app-start
                // report.
                String osInfo = Build.VERSION.RELEASE + "_" + Build.BRAND + "_" + buildInfo;
                String isdk_version = checkParam(config.getAppVersion());
                // checkParam turns null or empty strings into "", so GodSees never receives null
                // for these identity fields.
                GodSees.coreOnAppStart(checkParam(machineId), "android", isdk_version, osInfo, checkParam(userId),
                        buildInfo, checkParam(config.getControlUrl()), options);

            }

            // Init registers the proxy as GodSees's event callback. Only a 0 return makes this
            // method return true.
            if (GodSees.init(sQHVCNetGodSeesCallbackProxy) == 0) {
                ret = true;
            }
            // Pushes the current cloud-control JSON and service area into GodSees right after
            // init.
            updateCC();
            GodSees.setNotifySwitch(useStats);

            // The schedule address from ServiceAreaConfig is handed to GodSees on every start.
            String scheduleUrl = ServiceAreaConfig.getScheduleUrl();
            GodSees.setScheduleAddr(scheduleUrl);

            // In mode 1, onSuccess is called here as well. When the config was also non-null, the
            // listener therefore gets onSuccess twice.
            if (sUseInternalSignaling == 1 && completionListener != null) {
                NetLogger.i(TAG, "OnGodSeesCompletionListener onSuccess. sUseInternalSignaling: false");
                completionListener.onSuccess();
            }
            return ret;
        }
        return false;
    }

    /**
     * 启动本地 GodSees 服务
     *
     * @param context           上下文，强制非空
     * @param appId             App 标识，可选
     * @param userId            用户标识，可选
     * @param machineId         机器标识符，可选
     * @param options           参数设置，包含 {@link com.qihoo.videocloud.config.IConstant} 相关可选参数
     * @return 是否已开始服务
     * @deprecated
     */
    @Deprecated
    public static synchronized boolean startLocalServer(Context context,
                                                        String appId, String userId, String machineId,
                                                        Map<String, Object> options) {
        // Starts only the base service: no proxy, no GodSees init and no signalling mode, so
        // GodSees callbacks are not routed by this path.
        return QHVCNet.startService(context, appId, userId, machineId, options);
    }

    /**
     * 停止 GodSees 服务
     */
    public static synchronized void stopService() {
        // Each holder is reset under its own monitor, the same monitor onSessionDestroy uses. A
        // runnable still queued then finds no listeners.
        for (SessionInfo sessionInfo : sSessionInfoMap.values()) {
            if (sessionInfo != null) {
                synchronized (sessionInfo) {
                    sessionInfo.reset();
                }
            }
        }
        // After this, every setter and posted runnable finds no entry for any session.
        sSessionInfoMap.clear();
        sOnGodSeesSignallingSendDataListener = null;
        if (sQHVCNetGodSeesCallbackProxy != null) {
            // A null token makes Handler remove every pending callback and message, so no queued
            // event reaches the app after stop.
            sQHVCNetGodSeesCallbackProxy.removeRunnableByToken(null);
        }

        // Licenses are torn down only when a list exists.
        if (LicenseManager.getInstance().getLicenseList() != null) {
            LicenseManager.getInstance().destory();
        }
        // The base service stops before GodSees.destory.
        QHVCNet.stopService();
        GodSees.destory();
    }

    /**
     * 停止 GodSees 服务
     */
    @Deprecated
    public static synchronized void stopLocalServer() {
        stopService();
    }

    /**
     * 设置 P2P 连接模式
     * @param type P2P 连接模式
     * @return 返回码
     * @see QHVCNetGodSeesNetConnectType
     */
    public static int setGodSeesNetworkConnectType(int type) {
        // Stored so updateGodSeesColudControl can intersect later cloud config with this mask
        // instead of overwriting it.
        settingNetworkConnectType = type;
        // Also applied at once. A later cloud update may narrow it to the intersection with the
        // cloud list.
        int ret = GodSees.setNetConnectType(type);
        return ret;
    }

    /**
     * 设置设备地址
     * @param serviceUserId String
     * @param serialNumber String
     * @param ip String
     * @param port int
     * @return 返回码
     */
    public static int setGodSeesDeviceNetworkAddress(@NonNull String serviceUserId,
                                                     @NonNull String serialNumber, String ip, int port) {
        // The prefix must be set before the address so GodSees has both for this serial number.
        // serviceUserId is used as the prefix unless an override exists.
        upDateDevicePrefix(serialNumber, serviceUserId);
        return GodSees.setDeviceNetAddr(serialNumber, ip, port);
    }

    /**
     * 设置设备网络
     * @param productId String
     * @param serialNumber String
     * @param state int
     * @return 返回码
     * @see QHVCNetGodSeesNetworkMode
     */
    public static int setGodSeesDeviceNetworkMode(@NonNull String productId,
                                                  @NonNull String serialNumber, @QHVCNetGodSeesNetworkMode int state) {

        // Pushes the matching ap_mode extra info to GodSees, then records the mode in
        // LicenseManager.
        NetLogger.i(TAG, "setGodSeesDeviceNetworkMode  productId:" + productId + ", serialNumber:"
                + serialNumber + ", mode:" + state);
        Map<String, Object> options = new HashMap<String, Object>();
        // Only LAN maps to "yes"; any other value, including invalid ones, maps to "no".
        if (state == QHVC_NET_GODSEES_NETWORK_MODE_LAN) {
            options.put("ap_mode", "yes");
        } else {
            options.put("ap_mode", "no");
        }
        // The extra-info return code is ignored; only the LicenseManager result is returned.
        setGodSeesDeviceExtraInfo(serialNumber, options);

        return LicenseManager.getInstance().setGodSeesDeviceNetworkMode(productId, serialNumber, state);
    }

    /**
     * 设置设备前缀
     * @param sn String sn
     * @param prefix 前缀
     * @hide
     */
    public static void setGodSeesDevicePrefix(String sn, String prefix) {
        // prefixList is assigned when the class loads, so this check only guards the field being
        // cleared.
        if (prefixList == null) {
            return;
        }
        // The prefix is stored as given. upDateDevicePrefix adds the trailing slash when it is
        // used. An empty prefix is skipped there.
        prefixList.put(sn, prefix);
    }

    /**
     * 预连接 GodSees 设备
     * @param sn 设备 SN
     * @param mode 预连接类型
     * @return 返回码
     * @hide
     *
     */
    @Deprecated
    public static int preConnectGodSeesDevice(String sn, int mode) {
        // Kept for existing callers; it does the same work as the private method.
        return privatePreConnectGodSeesDevice(sn, mode);
    }

    private static int privatePreConnectGodSeesDevice(String sn, int mode) {
        // Refreshes the cloud-derived connect type and wait time, then handshakes to push the
        // per-device connect type, so preConnect runs with current settings.
        updateGodSeesColudControl();
        handShake(sn);
        return GodSees.preConnect(sn, mode);
    }

    /**
     * 更新设备前缀
     * @param sn String
     * @param serviceUserId String
     */
    public static void upDateDevicePrefix(String sn, String serviceUserId) {
        // The serial number keeps one prefix at a time; each call recomputes it and pushes it to
        // GodSees.
        NetLogger.d("---", "upDateDevicePrefix(),serialNumber:" + sn);

        // Order of precedence: per-device override, then service user id, then the SDK business
        // id.
        String prefix = "";
        if (!TextUtils.isEmpty(prefixList.get(sn))) {
            // An override "abc" ends up as "abc/" after the final check below.
            prefix = prefixList.get(sn);//设备序列号如果对应有前缀，优先使用
            NetLogger.d("---", "upDateDevicePrefix(),prefixList.get(serialNumber):" + prefixList.get(sn));
        } else if (!TextUtils.isEmpty(serviceUserId)) {
            // For example serviceUserId "p1" becomes "p1/". A value that already ends in "/" is
            // kept.
            prefix = serviceUserId;
            NetLogger.d("---", "prefix:" + prefix);

            if (!prefix.endsWith("/")) {
                prefix += "/";
            }
        } else {
            // Used by the public createGodSeesSession and getDeviceFileDownloadUrlWithFileKey,
            // which pass an empty serviceUserId, so a business id "b" gives "b/".
            String businessId = QHVCSdk.getInstance().getConfig().getBusinessId();
            prefix = businessId + "/";
        }

        // 前缀必须以"/"结尾
        if (!prefix.endsWith("/")) {
            // Covers the override and business-id branches, whose values are not yet guaranteed to
            // end with a slash.
            prefix = prefix + "/";
        }
        GodSees.setDevicePrefix(sn, prefix);
    }
    /**
     * 设置设备支持的信令类型
     * @param sn String
     * @param connType 信令类型
     * @return 1
     */
    public static int setGodSeesDeviceSupportSignalling(String sn, int connType) {
        // Only records the type. GodSees sees it at the next handShake for this serial number,
        // which runs on pre-connect, session create, download-URL fetch or download-record create.
        connectTypeMap.put(sn,connType);
        NetLogger.i(TAG, "===setGodSeesDeviceSupportSignalling() serialNumber:" + sn + ",connectType:"
                + connType + ",sUseInternalSignaling:" + sUseInternalSignaling);
        // Always returns 1, whatever the input.
        return 1;
    }

    public static void handShake(String sn) {
        // The connect type must be given to GodSees before the handshake, so the handshake uses
        // it.
        if (connectTypeMap.containsKey(sn)) {
            GodSees.connectTpye(sn, connectTypeMap.get(sn));
        } else {
            // 未设置时使用默认连接类型
            GodSees.connectTpye(sn, 3);
        }
        // Handshake is issued after the connect type is set.
        GodSees.handShake(sn);
    }

    /**
     * 设置是否监控视频状态
     * @param isMonitor 是否监控
     */
    public static int enableGodSeesMonitorVideoState(boolean isMonitor) {
        // The GodSees return code is passed through.
        int ret = GodSees.setMonitorVideoState(isMonitor);
        return ret;
    }

    /**
     * 设置最大等待 P2P 连接时间（超时则认为建立 P2P 连接失败）
     * @param maxWaitTimeMS 最大等待 P2P 连接时间(单位：ms 毫秒)
     */
    public static int setGodSeesP2PConnectionSucceedMaxWaitTime(int maxWaitTimeMS) {
        // Storing the value stops updateGodSeesColudControl from applying the cloud wait time
        // later.
        settingP2PMaxWaitTime = maxWaitTimeMS;
        return GodSees.setMaxWaitP2pTime(maxWaitTimeMS);
    }

    /**
     * 预验证签名并预连接设备
     * @param productId String：产品ID
     * @param authTime long：授权时间
     * @param randomNum int：随机数
     * @param productSign String：产品签名
     * @param serialNumber String： 设备  sn
     * @param connType int：预连接类型
     * @param listener OnpreVerifySignatureCompletionListener<QHVCRelaySign.RelaySignData>：预验证监听
     */
    public static void preVerifySignatureByProductId(@NonNull String productId, long authTime,
                                                     int randomNum, @NonNull String productSign,
                                                     @NonNull String serialNumber, int connType,
                                                     @NonNull final OnpreVerifySignatureCompletionListener listener) {
        // Pre-connects first and then makes sure a relay sign is cached, fetching one when none
        // exists.
        NetLogger.d(TAG, "QHVCNetGodSees,preVerifySignatureByProductId productId: " + productId + ", authTime: " + authTime + ", randomNum: " + randomNum + ", serialNumber: " + serialNumber);
        // The product id acts as the service user id when computing the prefix.
        upDateDevicePrefix(serialNumber, productId);

        // The pre-connect runs before the license lookup, so it happens even when the sign fetch
        // later fails.
        privatePreConnectGodSeesDevice(serialNumber, connType);
        QHVCRelaySign.RelaySignData relaySignData = LicenseManager.getInstance().getLicense(authTime, randomNum, productSign, serialNumber, productId);
        // listener is only called on this fetch path. When a cached sign exists, it receives no
        // callback at all.
        if (relaySignData == null) {//预验证数据为空，则重新获取
            godSeesGetRelaySign(productId, authTime, randomNum, productSign, serialNumber, listener);
        } else {
            NetLogger.i(TAG, "QHVCNetGodSees,preVerifySignatureByProductId, relaySignData exist! productId: " + productId + ", authTime: " + authTime + ", randomNum: " + randomNum + ", serialNumber: " + serialNumber);
        }
    }

    private static void godSeesGetRelaySign(final String productId, long authTime, int randomNum, @NonNull String productSign, @NonNull String serialNumber, @NonNull final OnpreVerifySignatureCompletionListener listener) {
        // The SDK machine id is sent as the client id. The result callback may run on whatever
        // thread QHVCRelaySign uses.
        QHVCRelaySign.getInstance().getRelaySign(productId,
                QHVCSdk.getInstance().getConfig().getMachineId(), productSign, randomNum,
                authTime, serialNumber, new QHVCRelaySign.ResultCallback<QHVCRelaySign.RelaySignData>() {
                    @Override
                    public void onSuccess(QHVCRelaySign.RelaySignData data) {
                        // The sign is stored in LicenseManager before the listener runs, so the
                        // listener can rely on it being cached.
                        LicenseManager.getInstance().addElement(productId, serialNumber, data);
                        NetLogger.i(TAG, "QHVCNetGodSees,godSeesGetRelaySign, onSuccess RelaySignData: " + (data == null ? "null" : data.toString()));
                        if (listener != null) {
                            // The listener receives data even when it is null.
                            listener.onSuccess(data);
                        }
                        if (data != null) {
                            // A speed test needs both the service name and the sign from the
                            // fetched data.
                            startSpeedTest(productId, serialNumber, data.getSname(), data.getSign());
                        } else {
                            NetLogger.e(TAG, "QHVCNetGodSees,startSpeedTest failed, RelaySignData is NULL.");
                        }
                    }

                    @Override
                    public void onFailed(int errCode, String errMsg) {
                        NetLogger.w(TAG, "QHVCNetGodSees,godSeesGetRelaySign  onFailed:  errCode:" + errCode + " , errMsg:" + errMsg);
                        if (listener != null) {
                            // Fetch errors go to the caller's listener unchanged.
                            listener.onFailed(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * 创建两个预连接的 relay 会话用于测速
     */
    private static void startSpeedTest(String productId, String serialNumber, String serviceName, String serviceSign) {
        // Either value empty means no relay session can be created, so the test is skipped.
        if (TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(serviceSign)) {
            NetLogger.e(TAG, "QHVCNetGodSees,startSpeedTest failed, serviceName or serviceSign is NULL.");
            return;
        }
        NetLogger.i(TAG, "QHVCNetGodSees,startSpeedTest productId: " + productId + ", serialNumber: " + serialNumber + ", serviceName: " + serviceName);
        // The id is built from a fixed tag, product id, serial number and current millis; for
        // example product "p", serial "s", millis 123 give "shedule_1_p_s_123".
        String sid1 = String.format("shedule_1_%s_%s_" + System.currentTimeMillis(), productId, serialNumber);
        // A live session on stream type 1 with initiative 1. Its SessionInfo is added to the map
        // like any other session, and a relay pre-connect is requested only when the create
        // returns 0.
        if (createGodSeesSession(sid1, QHVCSdk.getInstance().getConfig().getMachineId(), serviceName, "10010", serialNumber, 1, serviceSign, QHVC_NET_GODSEES_SESSION_TYPE_LIVE,1, null) == QHVC_NET_GODSEES_ERROR_CODE_SUCCESS) {
            GodSees.relayPreConnect(sid1);
        }

        // The second session differs only in its tag and in using the record session type.
        String sid2 = String.format("shedule_2_%s_%s_" + System.currentTimeMillis(), productId, serialNumber);
        // Record-type counterpart of the first session, pre-connected only if the create succeeds.
        if (createGodSeesSession(sid2, QHVCSdk.getInstance().getConfig().getMachineId(), serviceName, "10010", serialNumber, 1, serviceSign, QHVC_NET_GODSEES_SESSION_TYPE_RECORD,1, null) == QHVC_NET_GODSEES_ERROR_CODE_SUCCESS) {
            GodSees.relayPreConnect(sid2);
        }
    }

    /**
     * 通过产品签名获取中继签名后创建会话
     *
     * @param productId           产品ID
     * @param authTime            授权时间
     * @param randomNum           随机数
     * @param productSign         产品签名
     * @param sessionId           会话 Id
     * @param userId              用户 Id
     * @param serialNumber        设备 sn
     * @param deviceChannelNumber 设备通道号
     * @param sessionType         会话类型
     * @param options             额外参数
     * @param listener            创建结果回调
     */
    public static void createGodSeesSessionByProductId(@NonNull String productId, long authTime, int randomNum,
                                                       @NonNull String productSign, @NonNull String sessionId,
                                                       @NonNull String userId, @NonNull String serialNumber,
                                                       int deviceChannelNumber, int sessionType, Map<String, Object> options,
                                                       @NonNull final OnCreateSessionCompletionListener<Integer> listener) {
        // Each outcome reaches the listener once: onSuccess(0) on success, otherwise onFailed with
        // the create return code and an empty message, or with the sign fetch error.
        NetLogger.i(TAG, "QHVCNetGodSees createGodSeesSessionByProductId productId:" + productId + ",authTime: " + authTime
                + ", randomNum: " + randomNum + ",sessionId:" + sessionId + ",userId:" + userId
                + ",serialNumber: " + serialNumber + ", deviceChannelNumber：" + deviceChannelNumber
                + ",sessionType:" + sessionType + ",options: " + (options == null ? "null" : options.toString()));
        // The prefix comes from the product id unless a per-device override exists.
        upDateDevicePrefix(serialNumber, productId);

        // A cached sign avoids the network round trip and lets the create run synchronously in
        // this call.
        QHVCRelaySign.RelaySignData relaySignData = LicenseManager.getInstance().getLicense(authTime, randomNum, productSign, serialNumber, productId);
        if (relaySignData == null) {
            // Without a cached sign, the create runs inside the fetch callback, which may be on
            // another thread.
            godSeesGetRelaySign(productId, authTime, randomNum, productSign, serialNumber, new OnpreVerifySignatureCompletionListener<QHVCRelaySign.RelaySignData>() {
                @Override
                public void onSuccess(QHVCRelaySign.RelaySignData data) {
                    NetLogger.i(TAG, "QHVCNetGodSees createGodSeesSessionByProductId, godSeesGetRelaySign onSuccess, RelaySignData: "
                            + (data == null ? "null" : data.toString()));
                    // Initiative 1 marks sessions created through a product sign; the public
                    // overload passes 0.
                    int ret = createGodSeesSession(sessionId, QHVCSdk.getInstance().getConfig().getMachineId(),
                            data.getSname(), userId, serialNumber, deviceChannelNumber, data.getSign(), sessionType, 1, options);
                    if (listener != null) {
                        if (ret == QHVC_NET_GODSEES_ERROR_CODE_SUCCESS) {
                            NetLogger.i(TAG, "QHVCNetGodSees createGodSeesSessionByProductId, createGodSeesSession onSuccess. ret: "
                                    + ret + ", productId: " + productId + ", authTime:" + authTime + ", randomNum: " + randomNum
                                    + ", sessionId: " + sessionId + ",userId:" + userId + ",sn: " + serialNumber
                                    + ",sessionType:" + sessionType);
                            listener.onSuccess(ret);
                        } else {
                            // A failed create hands its return code to onFailed, with no message
                            // text.
                            listener.onFailed(ret, "");
                            NetLogger.w(TAG, "QHVCNetGodSees createGodSeesSessionByProductId, createGodSeesSession onFailed:  ret:"
                                    + ret + " , RelaySignData:" + data);
                        }
                    }
                }

                @Override
                public void onFailed(int errCode, String errMsg) {
                    NetLogger.w(TAG, "QHVCNetGodSeescreateGodSeesSessionByProductId, godSeesGetRelaySign  onFailed:  errCode:"
                            + errCode + ",errMsg:" + errMsg + ", sessionId: " + sessionId);
                    if (listener != null) {
                        // Fetch errors are forwarded as they are, so errCode here comes from
                        // QHVCRelaySign, not from GodSees.
                        listener.onFailed(errCode, errMsg);
                    }
                }
            });
        } else {
            // Cached-sign path: same create and listener handling as the fetch path, but
            // synchronous.
            int ret = createGodSeesSession(sessionId, QHVCSdk.getInstance().getConfig().getMachineId(),
                    relaySignData.getSname(), userId, serialNumber, deviceChannelNumber, relaySignData.getSign(), sessionType, 1, options);
            NetLogger.i(TAG, "QHVCNetGodSees createGodSeesSessionByProductId，mRelaySignData！=null,createGodSeesSessionByProductId  onSuccess:  ret:" + ret);
            if (listener != null) {
                if (ret == QHVC_NET_GODSEES_ERROR_CODE_SUCCESS) {
                    listener.onSuccess(ret);
                } else {
                    listener.onFailed(ret, "");
                }
            }
        }
    }

    /**
     * 创建会话
     * @param userSid 会话 Id
     * @param clientId 客户端 ID
     * @param businessSno 授权中心生成的ID
     * @param streamerId streamer ID
     * @param sn 设备标识
     * @param streamType 码流类型：1表示主码流，2表示辅码流，3表示第三码流
     * @param sign 授权码
     * @param sessionType 会话类型
     * @param options 额外传递的信息，如果没有，传 null
     * 字段一，work_mode 信令保活模式：long_live、wakeup
     * 字段二：ap_mode 是否需要 ap 模式，传入 yes 或者 no
     * 字段三：tracker_type 用于设置发送信令方式
     * @return 0 : 成功
     */
    @CheckResult
    public static synchronized int createGodSeesSession(@NonNull String userSid, @NonNull String clientId,
                                                        @NonNull String businessSno, @NonNull String streamerId,
                                                        @NonNull String sn, int streamType, String sign,
                                                        @QHVCNetGodSeesSessionType int sessionType, Map<String, Object> options) {
        // Passing "" as service user id makes the prefix fall back to an override or the business
        // id.
        upDateDevicePrefix(sn, "");
        // Delegates with initiative 0. The @CheckResult return is the GodSees create code.
        return createGodSeesSession(userSid, clientId, businessSno, streamerId, sn, streamType, sign, sessionType, 0, options);
    }

    /**
     * 创建会话
     *
     * @param userSid     会话 Id
     * @param clientId    客户端 ID
     * @param businessSno 授权中心生成的 ID
     * @param streamerId  streamer ID
     * @param sn          设备标识
     * @param streamType  码流类型：1表示主码流，2表示辅码流，3表示第三码流
     * @param sign        授权码
     * @param sessionType 会话类型
     * @param initiative  会话发起标记
     * @param options     额外传递的信息，如果没有，传 null
     * @return 0 : 成功
     * @hide
     */
    @CheckResult
    private static synchronized int createGodSeesSession(@NonNull String userSid, @NonNull String clientId,
                                                        @NonNull String businessSno, @NonNull String streamerId,
                                                        @NonNull String sn, int streamType, String sign,
                                                        @QHVCNetGodSeesSessionType int sessionType, int initiative, Map<String, Object> options) {
        // Cloud control and network state are refreshed before each create, so the session uses
        // the current connect type and wait time.
        updateGodSeesColudControl();
        QHVCNet.networkCheck();
        // initiative is forwarded unchanged to GodSees.
        int ret = GodSees.createSession(userSid, clientId, businessSno, streamerId, sn, streamType, sign, sessionType, initiative, options);

        // On failure the existing entry for this id is left as it is.
        if (ret == QHVC_NET_GODSEES_ERROR_CODE_SUCCESS) {
            // The handshake happens after the create succeeds, so the new session uses the
            // device's connect type.
            handShake(sn);
            NetLogger.v(TAG, "create listener manager object. sessionId = " + userSid);
            // An older holder for the same id is removed, and its queued runnables, posted with
            // that holder as token, are cancelled.
            SessionInfo sessionInfo = sSessionInfoMap.remove(userSid);
            if (sessionInfo != null && sQHVCNetGodSeesCallbackProxy != null) {
                sQHVCNetGodSeesCallbackProxy.removeRunnableByToken(sessionInfo);
            }
            // Listeners from a previous session with the same id are not carried over; they must
            // be set again after each create.
            sessionInfo = new SessionInfo();
            sessionInfo.sn = sn;
            sSessionInfoMap.put(userSid, sessionInfo);
            NetLogger.i(TAG, "===createGodSeesSession sUseInternalSignaling=" + sUseInternalSignaling);
        }
        return ret;
    }

    /**
     * 销毁会话
     * @param sessionId 需要销毁的 session Id
     * @hide
     */
    public static synchronized int destroyGodSeesSession(@NonNull String sessionId) {
        // Only asks GodSees to destroy the session. The holder stays in the map until
        // onSessionDestroy resets it.
        NetLogger.v(TAG, "destory listener manager object. sessionId = " + sessionId);
        if (!TextUtils.isEmpty(sessionId)) {
            return GodSees.destroySession(sessionId);
        }

        // Returned for an empty id without calling GodSees.
        return QHVC_NET_GODSEES_ERROR_CODE_INVALID_PARAM;
    }

    /**
     * 拉流 -> 发起请求
     *
     * @param sessionId sessionId
     * @param token     token
     * @return 返回码
     */
    @CheckResult
    public static int pullRemoteDeviceDataStream(@NonNull String sessionId, @Size(min = 0, max = 63) String token) {
        NetLogger.i(TAG, "QHVCNetGodSees pullRemoteDeviceDataStreamsessionId = " + sessionId + ",token:" + token);

        // The verification result arrives later through onVerifyToken, to the listener set with
        // setOnGodSeesPullStreamSucceedListener.
        int ret = GodSees.transferTokenToDevice(sessionId, token);

        return ret;
    }

    /**
     * 获取播放使用的地址
     *
     * @param sessionId session id
     * @return 获取播放使用的地址
     */
    @CheckResult
    public static String getGodSeesPlayUrl(@NonNull String sessionId) {
        return GodSees.getPlayUrl(sessionId);
    }

    /**
     * 下发媒体流解密秘钥
     *
     * @param sessionId 流唯一的标识符
     * @param indexes   秘钥索引
     * @param values    索引对应的秘钥
     * @param algo      加密类型
     * @return 0 是成功
     */
    public static int updateGodSeesVideoStreamSecurityKeys(String sessionId,
                                                           int[] indexes,
                                                           String[] values,
                                                           int algo) {
        // 缓存秘钥，供信令加解密使用
        HashMap hashMap = new HashMap();
        // Cached so signalling encryption and decryption can use the same keys GodSees gets for
        // the media stream. The arrays are stored as given, so later changes by the caller show in
        // the cache.
        hashMap.put(kQHVCNetGodSeesStreamKeysCacheMapIndex, indexes);
        hashMap.put(kQHVCNetGodSeesStreamKeysCacheMapValue, values);
        // The whole entry for this id is replaced, so earlier indexes and keys are no longer used
        // for signalling.
        streamKeysCache.remove(sessionId);
        streamKeysCache.put(sessionId, hashMap);

        // The return code is GodSees's own, while the cache is updated whatever that code is.
        return GodSees.updateSecretKey(sessionId, indexes, values, algo);
    }

    /**
     * 获取云录时间轴
     * @param sessionId 会话 Id
     * @param timestampBefore 开始时间的毫秒时间戳
     * @param timestampAfter 结束时间的毫秒时间戳
     * @return 0 成功
     */
    @CheckResult
    @Deprecated
    public static int getGodSeesRecordTimeline(@NonNull String sessionId, long timestampBefore, long timestampAfter) {
        // The result arrives through onRecordTimeline to the listener set with
        // setOnGodSeesRecordTimelineListener.
        NetLogger.i(TAG, "QHVCNetGodSees getGodSeesRecordTimeline = " + sessionId + ",startTimeMS:" + timestampBefore + ",endTimeMS: " + timestampAfter);
        return GodSees.getRecordTimeline(sessionId, timestampBefore, timestampAfter);
    }

    /**
     * 设置 OnGodSeesRecordBackgroundImageDataListener
     * @param sessionId String : session id
     * @param listener OnGodSeesRecordBackgroundImageDataListener
     */
    public static void setOnGodSeesRecordBackgroundImageDataListener(String sessionId, OnGodSeesRecordBackgroundImageDataListener listener) {
        // Same pattern as the other setters; the listener receives background image data.
        NetLogger.v(TAG, "setOnGodSeesRecordBackgroundImageDataListener sessionId = "
                + sessionId + ", listener = " + listener);
        if (!TextUtils.isEmpty(sessionId)) {
            SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
            if (sessionInfo != null) {
                // Read by onRecordBackgroundImage.
                sessionInfo.recordBackgroundImageDataListener = listener;
            }
        }
    }

    /**
     * 拉取云录背景图
     *
     * @param sessionId        会话 Id
     * @param timePointOfImage 图片时间点
     * @return 0 : 成功
     * 2 : timePointOfImage <= 0 无效参数
     */
    public static int getGodSeesRecordBackgroundImage(@NonNull String sessionId, long timePointOfImage) {
        NetLogger.i(TAG, "QHVCNetGodSees getGodSeesRecordBackgroundImage = " + sessionId + ",timePointOfImage:" + timePointOfImage);

        // A time point of zero or less returns 2 without calling GodSees.
        if (timePointOfImage <= 0) {
            return QHVC_NET_GODSEES_ERROR_CODE_INVALID_PARAM;
        }

        return GodSees.getRecordBackgroundImage(sessionId, timePointOfImage);
    }

    /**
     * 按类型获取时间轴
     *
     * @param sessionId       会话 Id
     * @param recordType      读取时间轴类型
     * @param timestampBefore 开始时间的毫秒时间戳
     * @param timestampAfter  结束时间的毫秒时间戳
     * @param listener  回调
     * @return 0 : 成功
     */
    @CheckResult
    public static int getGodSeesRecordTimeline(@NonNull String sessionId, int recordType,
                                               long timestampBefore, long timestampAfter,
                                               OnGodSeesRecordTimelineByTypeListener listener) {
        // Same as the next overload with query flag 0.
        return getGodSeesRecordTimeline(sessionId,recordType,timestampBefore,timestampAfter,0,listener);
    }

    /**
     * 按类型获取时间轴
     *
     * @param sessionId       会话 Id
     * @param recordType      读取时间轴类型
     * @param timestampBefore 开始时间的毫秒时间戳
     * @param timestampAfter  结束时间的毫秒时间戳
     * @param queryFlag       查询标记
     * @param listener        回调
     * @return 0 : 成功
     */
    @CheckResult
    public static int getGodSeesRecordTimeline(@NonNull String sessionId, int recordType,
                                               long timestampBefore, long timestampAfter,
                                               int queryFlag,
                                               OnGodSeesRecordTimelineByTypeListener listener) {

        // The listener is stored before the request is sent, so the reply finds it. With no holder
        // for the id it is dropped, while the request is still sent.
        if(!TextUtils.isEmpty(sessionId)){
            SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
            if (sessionInfo != null) {
                sessionInfo.recordTimelineByTypeListener = listener;
            }
        }
        // The reply comes through onRecordMultiTypeTimeline, which converts the entries for this
        // listener.
        return GodSees.getRecordMultiTypeTimeline(sessionId, recordType, timestampBefore, timestampAfter,queryFlag);
    }

    /**
     * 按天获取时间轴
     * @param sessionId  会话 Id
     * @param recordType 读取时间轴类型
     * @param listener 回调
     * @return
     *  0 成功
     */
    @CheckResult
    public static int getGodSeesRecordTimelineByDays(@NonNull String sessionId, int recordType,OnGodSeesRecordTimelineByDayListener listener) {
        // As with the typed timeline, the listener must be in place before the request, and is
        // dropped when the session has no holder.
        if(!TextUtils.isEmpty(sessionId)){
            SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
            if (sessionInfo != null) {
                sessionInfo.recordTimelineByDayListener = listener;
            }
        }
        // The reply comes through onRecordMultiTypeDay.
        return GodSees.getRecordMultiTypeDay(sessionId, recordType);
    }

    /**
     * 获取某个时间段里云录各类型的返回
     *
     * @param sessionId       会话 Id
     * @param recordType      读取时间轴类型
     * @param timestampBefore 开始时间的毫秒时间戳
     * @param timestampAfter  结束时间的毫秒时间戳
     * @return 0 : 成功
     */
    @CheckResult
    public static int getGodSeesRecordTimelineWithType(@NonNull String sessionId, int recordType,
                                                       long timestampBefore, long timestampAfter) {
        // No listener is registered here. Replies use whatever callback GodSees routes them to.
        return GodSees.getRecordTimelineWithType(sessionId, recordType, timestampBefore, timestampAfter);
    }

    /**
     * 在正在回放的情况下设置 seek 位置
     *
     * @param sessionId     会话 Id
     * @param timestampSeek seek 的时间节点
     * @param timestampEnd  播放结束时间
     * @return 0 : 成功
     */
    @CheckResult
    public static int setGodSeesRecordSeek(@NonNull String sessionId, long timestampSeek, long timestampEnd) {
        // Completion is reported through onSeekComplete.
        return GodSees.recordSeek(sessionId, timestampSeek, timestampEnd);
    }

    /**
     * 设置云录放像 pause
     *
     * @param sessionId 会话 Id
     * @return 0 : 成功
     */
    @CheckResult
    public static int setGodSeesRecordPause(@NonNull String sessionId) {
        // Confirmation comes through onRecordPause.
        return GodSees.recordPause(sessionId);
    }

    /**
     * 设置云录放像恢复播放
     *
     * @param sessionId 会话 Id
     * @return 0 : 成功
     */
    @CheckResult
    public static int setGodSeesRecordResume(@NonNull String sessionId) {
        // Confirmation comes through onRecordResume.
        return GodSees.recordCancelPause(sessionId);
    }

    /**
     * 设置云录放像播放速度
     *
     * @param sessionId    会话 Id
     * @param playbackRate 播放速度
     * @return 0 : 成功
     */
    @CheckResult
    public static int setGodSeesRecordPlayRate(@NonNull String sessionId, double playbackRate) {
        // The confirmed rate comes through onRecordPlaybackRate.
        return GodSees.setRecordPlaySpeed(sessionId, playbackRate);
    }

    /**
     * 设置应用启动信息
     *
     * @return 0 : 成功
     */
    public static int coreOnAppStart(String appId, String platform, String version,
                                     String osVersion, String uid, String deviceVendor,
                                     String jsonStr, Map<String, Object> options) {
        // Pass-through. startService calls GodSees.coreOnAppStart directly with values it builds
        // itself.
        return GodSees.coreOnAppStart(appId, platform, version, osVersion, uid, deviceVendor, jsonStr, options);
    }

    /**
     * 设置发送音频的参数
     *
     * @param sid           会话 Id
     * @param sampleRate    采样率
     * @param chanelCount   声道数
     * @param bitsPerSample 采样精度
     * @param codecFormat   编码格式
     * @return 0 : 成功
     */
    public static int setSendAudioParam(String sid, int sampleRate, int chanelCount, int bitsPerSample, int codecFormat) {

        // Parameters are forwarded to GodSees unchanged.
        return GodSees.setSendAudioParam(sid, sampleRate, chanelCount, bitsPerSample, codecFormat);
    }

    /**
     * 发送音频
     *
     * @param sid       会话 Id
     * @return 0 : 成功
     */
    public static int sendAudio(String sid, int ts, long otsHight, int otsLow, long outs, int frameSize, int data) {
        // Parameters are forwarded to GodSees unchanged.
        return GodSees.sendAudio(sid, ts, otsHight, otsLow, outs, frameSize, data);
    }

    /**
     * 媒体数据回调开关
     *
     * @param sid      会话 Id
     * @param isCallBack 是否回调
     * @return 0 : 成功
     */
    public static int mediaDataCallbackSwitch(String sid, int isCallBack) {
        return GodSees.mediaDataCallbackSwitch(sid,isCallBack);
    }

    /**
     * 扩展 deviceid 开关
     *
     * @param deviceid 扩展deviceid开关
     * @return 0 : 成功
     */
    public static int extendDeviceIdSwitch(int deviceid) {
        return GodSees.extendDeviceIdSwitch(deviceid);
    }


    /**
     * 开始对讲
     *
     * @param sessionId 会话 Id
     * @param format    格式
     * @return 0 : 成功
     */
    public static int startTalk(String sessionId, int format) {
        // Start of talk reuses sendAudio: format goes in the outs position and every other field
        // is zero.
        return GodSees.sendAudio(sessionId, 0, 0, 0, format, 0, 0);
    }

    /**
     * 停止对讲
     *
     * @param sessionId 会话 Id
     * @return 0 : 成功
     */
    public static int stopTalk(String sessionId) {
        // Stop of talk is sendAudio with every field zero, the same call as startTalk with format
        // 0.
        return GodSees.sendAudio(sessionId, 0, 0, 0, 0, 0, 0);
    }

    /**
     * 通过产品签名获取中继签名后获取设备文件下载地址
     *
     * @param productId         String：产品 id
     * @param authTime          long：授权时间
     * @param randomNum         int：随机数
     * @param productSign       String：产品签名
     * @param fileKey           String：文件标识
     * @param appId             String：应用 id
     * @param userId            String：用户 id
     * @param serialNumber      String：设备 sn
     * @param token             String：token
     * @param rangeStart        long：下载开始位置
     * @param rangeEnd          long：下载结束位置
     * @param maxReconnectCount int：最大重连次数
     * @param listener          onGetDeviceFileDownloadUrlListener
     */
    public static void getDeviceFileDownloadUrlWithFileKeyByProductId(@NonNull String productId, long authTime, int randomNum,
                                                                      @NonNull String productSign, final String fileKey,
                                                                      @NonNull String appId, @NonNull String userId,
                                                                      @NonNull String serialNumber, @NonNull String token,
                                                                      long rangeStart, long rangeEnd, final int maxReconnectCount,
                                                                      final onGetDeviceFileDownloadUrlListener listener) {

        // The product id is used as the prefix source, as in the other product-id entry points.
        upDateDevicePrefix(serialNumber, productId);

        QHVCRelaySign.RelaySignData mRelaySignData = LicenseManager.getInstance().getLicense(authTime, randomNum, productSign, serialNumber, productId);
        if (mRelaySignData == null) {
            // The sign is fetched first when it is not cached. On failure the result is only
            // logged and listener is not called.
            godSeesGetRelaySign(productId, authTime, randomNum, productSign, serialNumber, new OnpreVerifySignatureCompletionListener<QHVCRelaySign.RelaySignData>() {
                @Override
                public void onSuccess(QHVCRelaySign.RelaySignData data) {
                    // Sign rule 1 marks the product-sign path; appId and userId are passed as
                    // businessId and streamer.
                    getDeviceFileDownloadUrlWithFileKey(fileKey, QHVCSdk.getInstance().getConfig().getMachineId(),
                            appId, userId, serialNumber, data.getSign(), token, rangeStart, rangeEnd, 1, maxReconnectCount, listener);
                    NetLogger.i(TAG, "QHVCNetGodSees，mRelaySignData == null, getDeviceFileDownloadUrlWithFileKeyByProductId  onSuccess");
                }

                @Override
                public void onFailed(int errCode, String value) {
                    NetLogger.w(TAG, "QHVCNetGodSees，mRelaySignData ==null, getDeviceFileDownloadUrlWithFileKeyByProductId  onFailed, errCode: " + errCode + ", errMsg: " + value);
                }
            });
        } else {
            // Cached-sign path: the URL is fetched synchronously and listener is called before
            // this method returns.
            getDeviceFileDownloadUrlWithFileKey(fileKey, QHVCSdk.getInstance().getConfig().getMachineId(),
                    appId, userId, serialNumber, mRelaySignData.getSign(), token, rangeStart, rangeEnd, 1, maxReconnectCount, listener);
            NetLogger.i(TAG, "QHVCNetGodSees，mRelaySignData != null, getDeviceFileDownloadUrlWithFileKeyByProductId  onSuccess");
        }

    }

    /**
     * 获取设备文件下载地址
     *
     * @param fileKey    文件标识
     * @param clientId   下载设备的唯一标识
     * @param businessId 用于授权判断的业务 Id
     * @param streamer   流拥有者的 id
     * @param sn         设备 sn
     * @param sign       权限秘钥
     * @param token      拉流 token
     * @param start      下载开始位置
     * @param end        下载结束位置
     * @param maxReconnectCount 最大重连次数
     * @param listener   结果回调，包括错误码和文件下载地址
     * @return 0
     * @hide
     */
    @CheckResult
    public static int getDeviceFileDownloadUrlWithFileKey(String fileKey,
                                                          String clientId, String businessId,
                                                          String streamer, String sn,
                                                          String sign, String token,
                                                          long start,
                                                          long end,
                                                          int maxReconnectCount,
                                                          final onGetDeviceFileDownloadUrlListener listener) {

        // "" makes the prefix fall back to an override or the business id. Sign rule 0 is passed
        // below.
        upDateDevicePrefix(sn, "");
        getDeviceFileDownloadUrlWithFileKey(fileKey, clientId, businessId, streamer, sn, sign, token, start, end, 0, maxReconnectCount, listener);

        // Always returns 0; the real outcome only reaches the listener.
        return 0;
    }

    /**
     * 获取设备文件下载地址
     *
     * @param fileKey      文件标识
     * @param clientId     下载设备的唯一标识
     * @param businessId   用于授权判断的业务 Id
     * @param streamer     流拥有者的 id
     * @param sn           设备 sn
     * @param businessSign 权限秘钥
     * @param token        拉流 token
     * @param start        下载开始位置
     * @param end          下载结束位置
     * @param businessSignRule 签名规则版本
     * @param maxReconnectCount 最大重连次数
     * @param listener     结果回调，包括错误码和文件下载地址
     * @return 0
     */
    @CheckResult
    private static int getDeviceFileDownloadUrlWithFileKey( String fileKey,
                                                           String clientId, String businessId,
                                                           String streamer, String sn,
                                                            String businessSign, String token,
                                                            long start, long end, int businessSignRule,
                                                           int maxReconnectCount,
                                                            onGetDeviceFileDownloadUrlListener listener) {
        NetLogger.v(TAG, "QHVCNetGodSeesgetDeviceFileDownloadUrlWithFileKey, fileKey: " + fileKey
                + ", clientId: " + clientId + ", appId: " + businessId + ", userId: " + streamer
                + ", serialNumber:" + sn
                + ",token: " + token
                + ", rangeStart : " + start + ", rangeEnd: " + end
                + "signRule:" + businessSignRule + ", downloadUrlListener: " + listener);

        // Cloud control is refreshed before the URL request, as with session creation.
        updateGodSeesColudControl();

        String ret = GodSees.getDeviceFileDownloadUrl(fileKey, clientId, businessId, streamer,
                sn, businessSign, token, start, end, businessSignRule, maxReconnectCount);
        NetLogger.v(TAG, "QHVCNetGodSeesgetDeviceFileDownloadUrlWithFileKey onCompletion and sUseInternalSignaling:" + sUseInternalSignaling + "url: " + ret);
        // The handshake runs after the URL is obtained, pushing the device's connect type.
        handShake(sn);
        if (listener != null) {
            // The code is always 0; the URL is whatever GodSees returned.
            listener.onCompletion(0, ret);
        }

        return 0;
    }


    /**
     * 设置下载结果回调
     * @param sessionId String : session id
     * @param listener OnGodSeesDownloadRecordFileListener
     */
    public static void setOnGodSeesDownloadRecordFileListener(String sessionId, OnGodSeesDownloadRecordFileListener listener) {
        // Same pattern as the other setters; the listener receives download progress and
        // completion.
        NetLogger.v(TAG, "setOnGodSeesDownloadRecordFileListener sessionId = "
                + sessionId + ", listener = " + listener);
        if (!TextUtils.isEmpty(sessionId)) {
            SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
            if (sessionInfo != null) {
                // Read by onRecordFileDownloadProgress and onRecordFileDownloadComplete.
                sessionInfo.downloadRecordFileListener = listener;
            }
        }
    }

    /**
     * 创建下载录像文件的会话
     *
     * @param productId String
     * @param authTime long
     * @param randomNum int
     * @param productSign String
     * @param sessionId String
     * @param userId String
     * @param userToken String
     * @param serialNumber String
     * @param deviceChannelNo int
     * @param startTimeMS long 单位为 ms
     * @param endTimeMS long 单位为 ms
     * @param destMp4FileName String
     * @param options Map<String, Object> 下载选项
     * @param completionListener OnGodSeesCompletionListener 结果回调
     */
    public static void createGodSeesDownloadRecordFileByProductId(@NonNull String productId, long authTime, int randomNum, @NonNull String productSign,
                                                                  @NonNull String sessionId, @NonNull String userId, String userToken, @NonNull String serialNumber,
                                                                  int deviceChannelNo, long startTimeMS, long endTimeMS, @NonNull String destMp4FileName,
                                                                  Map<String, Object> options, final OnGodSeesCompletionListener completionListener) {

        // The machine id is read once and used as the device id in the download request.
        String deviceId = QHVCSdk.getInstance().getConfig().getMachineId();
        NetLogger.i(TAG, "QHVCNetGodSees createGodSeesDownloadRecordFileByProductId, productId: "
                + productId + ",authTime: " + authTime + ",randomNum : " + randomNum
                + ",sessionId:" + sessionId + ",userId:" + userId + ",deviceId:" + deviceId + ","
                + "userToken:" + userToken + ",serialNumber:" + serialNumber
                + ", deviceChannelNo: " + deviceChannelNo + ",startTimeMS: " + startTimeMS + ",endTimeMS:" + endTimeMS + ",destMp4FileName:"
                + destMp4FileName + ", options: " + options + ", completionListener: " + completionListener);

        // A null token becomes "" so GodSees gets a non-null string.
        final String userTokenFinal = TextUtils.isEmpty(userToken) ? "" : userToken;
        upDateDevicePrefix(serialNumber, productId);

        fetchLicence(productId, authTime, randomNum, productSign, serialNumber,
                new OnCommonListener() {
                    @Override
                    public void onSuccess(String key, Object value) {
                        // Only updateCC runs here, not the full cloud-control refresh; connect
                        // type and wait time are not recomputed.
                        updateCC();
                        String sign = "";
                        String sname = "";
                        // A value that is null or not a RelaySignData leaves sname and sign as "".
                        if (value != null && value instanceof QHVCRelaySign.RelaySignData) {
                            QHVCRelaySign.RelaySignData relaySignData = (QHVCRelaySign.RelaySignData) value;
                            sname = relaySignData.getSname();
                            sign = relaySignData.getSign();
                        }
                        int streamType = QHVC_NET_GODSEES_STREAM_TYPE_MAIN;
                        int reconnectCount = 3;
                        // Defaults are main stream and 3 reconnects. objectToInt also falls back
                        // to them for a missing key.
                        if (options != null && !options.isEmpty()) {
                            streamType = QHVCToolUtils.objectToInt(options.get(QHVC_NET_GODSEES_KEY_STREAM_TYPE), QHVC_NET_GODSEES_STREAM_TYPE_MAIN);
                            reconnectCount = QHVCToolUtils.objectToInt(options.get(QHVC_NET_GODSEES_KEY_RECONNECT_MAX_COUNT), 3);
                        }

                        // The handshake happens before the create, the reverse of the
                        // session-create path.
                        handShake(serialNumber);
                        int ret = GodSees.createDownloadRecordFile(sessionId,
                                serialNumber,
                                deviceChannelNo,
                                streamType,
                                userTokenFinal,
                                startTimeMS,
                                endTimeMS,
                                reconnectCount,
                                userId,
                                sname,
                                deviceId,
                                sign,
                                destMp4FileName);

                        // The holder is created only when a completion listener was given and the
                        // create returned 0. With a null listener no SessionInfo exists, and
                        // download callbacks reach nobody.
                        if (completionListener != null) {
                            if (ret == QHVC_NET_GODSEES_ERROR_CODE_SUCCESS) {
                                // An older holder for the same id is dropped and its queued
                                // runnables cancelled, as in createGodSeesSession.
                                SessionInfo sessionInfo = sSessionInfoMap.remove(sessionId);
                                if (sessionInfo != null && sQHVCNetGodSeesCallbackProxy != null) {
                                    sQHVCNetGodSeesCallbackProxy.removeRunnableByToken(sessionInfo);
                                }

                                sessionInfo = new SessionInfo();
                                sessionInfo.sn = serialNumber;
                                sSessionInfoMap.put(sessionId, sessionInfo);

                                completionListener.onSuccess();
                            } else {
                                // Failure passes the GodSees code with a fixed message.
                                completionListener.onFailed(ret, "startDownloadRecordFile failed!");
                            }
                        }
                    }

                    @Override
                    public void onFailed(int errCode, String value) {
                        if (completionListener != null) {
                            completionListener.onFailed(errCode, value);
                        }
                    }
                });

    }

    /**
     * 开始下载录像文件
     *
     * @param sessionId 下载对应的 sessionId
     */
    public static int startGodSeesDownloadRecordFile(@NonNull String sessionId ) {
        NetLogger.i(TAG, "QHVCNetGodSees startGodSeesDownloadRecordFile, sessionId: " + sessionId );
        // Progress and completion arrive through the download listener set on this session.
        int ret = GodSees.startDownloadRecordFile(sessionId);
        return ret;
    }

    /**
     * 停止下载录像文件
     *
     * @param sessionId 下载对应的 sessionId
     * @param clearFile 下载被停止后是否删除文件
     */
    public static int stopGodSeesDownloadRecordFile(@NonNull String sessionId, boolean clearFile) {
        NetLogger.i(TAG, "QHVCNetGodSees stopGodSeesDownloadRecordFile, sessionId: " + sessionId + ",deleteMp4File: " + clearFile);
        // GodSees is stopped first, then the holder is removed.
        int ret = GodSees.stopDownloadRecordFile(sessionId, clearFile);

        if (!TextUtils.isEmpty(sessionId)) {
            // Queued runnables for this id then find no entry and deliver nothing, even without
            // being cancelled.
            sSessionInfoMap.remove(sessionId);
        }

        return ret;
    }

    /**
     * 暂停下载录像文件
     *
     * @param sessionId 下载对应的 sessionId
     */
    public static int pauseGodSeesDownloadRecordFile(@NonNull String sessionId) {
        NetLogger.i(TAG, "QHVCNetGodSees pauseGodSeesDownloadRecordFile, sessionId: " + sessionId);
        // Pass-through; the GodSees code is returned.
        int ret = GodSees.pauseDownloadRecordFile(sessionId);
        return ret;
    }

    /**
     * 继续录像文件下载
     * @param sessionId 下载对应的 sessionId
     */
    public static int resumeGodSeesDowloadRecordFile(@NonNull String sessionId) {
        NetLogger.i(TAG, "QHVCNetGodSees resumeGodSeesDowloadRecordFile, sessionId: " + sessionId);
        // Pass-through; the GodSees code is returned.
        int ret = GodSees.resumeDownloadRecordFile(sessionId);
        return ret;
    }

    /**
     * 录像文件下载状态
     * @param sessionId 下载对应的 sessionId
     *
     * 返回当次下载的信息
     * @deprecated
     */
    @Deprecated
    public static QHVCNetGodSeesDownloadRecordFileStatus getGodSeesDownloadRecordFileStatus(@NonNull String sessionId) {

        NetLogger.i(TAG, "QHVCNetGodSees getGodSeesDownloadRecordFileStatus, sessionId: " + sessionId);

        // Polling alternative to the download listener; the status object comes from GodSees.
        QHVCNetGodSeesDownloadRecordFileStatus status = GodSees.getDownloadRecordFileStatus(sessionId);

        return status;
    }

    private static void fetchLicence(String productId, final long authTime, final int randomNum, final String productSign,
                                     final String serialNumber, final OnCommonListener listener) {
        // Wraps the cached-or-fetch sign lookup in an OnCommonListener whose key is always "".
        QHVCRelaySign.RelaySignData mRelaySignData = LicenseManager.getInstance().getLicense(
                authTime, randomNum, productSign, serialNumber, productId);
        if (mRelaySignData == null) {
            // Fetching also caches the sign and may start the relay speed test in
            // godSeesGetRelaySign.
            godSeesGetRelaySign(productId, authTime, randomNum, productSign, serialNumber,
                    new OnpreVerifySignatureCompletionListener<QHVCRelaySign.RelaySignData>() {
                        @Override
                        public void onSuccess(QHVCRelaySign.RelaySignData data) {
                            if (listener != null) {
                                listener.onSuccess("", data);
                            }
                        }

                        @Override
                        public void onFailed(int errCode, String value) {
                            if (listener != null) {
                                listener.onFailed(errCode, value);
                            }
                        }
                    });
        } else {
            if (listener != null) {
                // Cached path: the listener is called synchronously before this method returns.
                listener.onSuccess("", mRelaySignData);
            }
        }
    }


    /**
     * 删除多个片段
     * @param sessionId 删除对应的 session Id
     * @param recordDelRequests 需要删除的片段
     *
     * @return 0 成功
     */
    public static int deleteGodSeesRecordFile(@NonNull String sessionId, @NonNull QHVCGodSeesRecordTimeline[] recordDelRequests,
                                              final OnGodSeesRecordFileDeleteListener listener) {
        // The result arrives through onRecordDelete on the main thread.
        NetLogger.v(TAG, "deleteGodSeesRecordFile sessionId = "
                + sessionId + ", listener = " + listener);

        // The request is sent before the listener is stored. The posted runnable reads the
        // listener only when it runs on the main thread.
        int ret = GodSees.recordFileDelete(sessionId, recordDelRequests);
        if (!TextUtils.isEmpty(sessionId)) {
            SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
            if (sessionInfo != null) {
                sessionInfo.recordDeleteListener = listener;
            }
        }
        return ret;
    }

    /**
     * 设置额外信息
     *
     * @param sn         设备编号
     * @param extraInfos 额外信息
     * @return 0 : 成功
     */
    public static int setGodSeesDeviceExtraInfo(@NonNull String sn, Map<String, Object> extraInfos) {
        NetLogger.i(TAG, "setGodSeesDeviceExtraInfo sn = " + sn + ", options = " + extraInfos);
        // An empty serial number returns 1000 without calling GodSees.
        if (TextUtils.isEmpty(sn)) {
            return QHVC_NET_GODSEES_ERROR_CODE_SERIAL_NUMBER_EMPTY;
        }

        // A null or empty map returns 2, because there is nothing to apply.
        if (extraInfos == null || extraInfos.isEmpty()) {
            return QHVC_NET_GODSEES_ERROR_CODE_INVALID_PARAM;
        }

        // setGodSeesDeviceNetworkMode calls this with a single ap_mode entry.
        return GodSees.setGodSeesDeviceExtraInfo(sn, extraInfos);
    }

    /**
     * @param sessionId
     * @param key
     * @param value
     * @return 0 is ok
     */
    public static int setSessionRelevanceInfo (String sessionId, String key, String value) {
        NetLogger.i(TAG, "setSessionRelevanceInfo sid = " + sessionId + ", key = " + key + ", value = " + value);
        // Pass-through to GodSees.setSessionInfo.
        return  GodSees.setSessionInfo(sessionId, key, value);
    }

    /**
     * 查找加密使用的秘钥索引
     * @param sn
     * @return
     */
    static private int getEncryptIndex(String sn) {
        // Without cached keys the index is 0, and encryptMsg treats 0 as "do not encrypt".
        HashMap hashmap = streamKeysCache.get(sn);
        if(hashmap == null) {
            return 0;
        }
        int[] indexes = (int[]) hashmap.get(kQHVCNetGodSeesStreamKeysCacheMapIndex);
        // An empty array also gives 0 and skips encryption.
        if(indexes.length == 0){
            return 0;
        }
        // Picks the element at length/3: length 3 gives position 1, length 7 gives 2, length 1
        // gives 0.
        return indexes[indexes.length / 3];
    }

    static private String getEncryptKey(String sn) {
        // Same lookup as getEncryptIndex, so index and key come from the same cached entry.
        HashMap hashmap = streamKeysCache.get(sn);
        if(hashmap == null) {
            return null;
        }
        String[] values = (String []) hashmap.get(kQHVCNetGodSeesStreamKeysCacheMapValue);
        // An empty array gives null, which makes encryptMsg skip encryption.
        if(values.length == 0){
            return null;
        }
        // Uses the same length/3 position as getEncryptIndex. With arrays of equal length, the
        // sent index names the key used; for example indexes [5,6,7] and keys [a,b,c] give index 6
        // with key b.
        return values[values.length / 3];
    }

    static private String getEncryptKey(String sn,int index) {
        // Used on decryption to find the key named by a received index.
        HashMap hashmap = streamKeysCache.get(sn);
        if(hashmap == null) {
            return null;
        }
        int[] indexes = (int []) hashmap.get(kQHVCNetGodSeesStreamKeysCacheMapIndex);
        String[] values = (String []) hashmap.get(kQHVCNetGodSeesStreamKeysCacheMapValue);
        // With either array empty there is no key to return.
        if(indexes.length == 0 || values.length == 0){
            return null;
        }
        int keyIndex = -1;
        // Linear search; the first matching position wins when an index appears more than once.
        for(int i=0;i<indexes.length;i++){
            if(index == indexes[i]){
                keyIndex = i;
                break;
            }
        }
        // An index that is not cached returns null, and decryptMsg then leaves the message as it
        // is.
        if(keyIndex == -1){
            return  null;
        }else {
            // For example index 7 in [5,6,7] with keys [a,b,c] returns c.
            return  values[keyIndex];
        }
    }

    /**
     * 信令加密
     * @param sMSG
     * @return
     */
    static private String encryptSignallingMsg(String sMSG) {
        // Text that is not JSON is returned as it is.
        JSONObject data = QHVCToolUtils.stringConvertToJSONObject(sMSG);
        if (data == null) {
            return sMSG;
        }
        String sn = data.optString(QHVCNET_KEY_SN);
        String bc = data.optString(QHVCNET_KEY_BASE_CAPCITY);
        // The rules: no "sn", or a base capacity present, means send plaintext.
        if(TextUtils.isEmpty(sn) ||  !TextUtils.isEmpty(bc)){        //SN为空 或者 设备的bc能力 不为空 放弃加密
            NetLogger.d(TAG, "streamSecurity (encrypt) 不加密加密 sn = " + sn + " ,capacity:" + bc);
            return sMSG;
        }

        //SN不为空 bc为空 进入加密流程
        HashMap hashmap = streamKeysCache.get(sn);
        // Without keys cached under the message's sn, the message is sent unchanged, not even
        // marked with "algo".
        if(hashmap == null) {
            NetLogger.d(TAG, "streamSecurity (encrypt) 不加密 秘钥缓存为空");
            return sMSG;
        }

        //cache 中有秘钥，进入加密流程
        data = encryptMsg(sn, data);
        // The updated object is turned back into the text that the caller sends.
        sMSG = QHVCToolUtils.jsonObjectConvertToString(data);
        return sMSG;
    }

    /**
     * 信令加密
     *
     * @param data 初始数据
     * @return 返回数据
     */
    static private JSONObject encryptMsg(String sn, JSONObject data) {
        // With no id or no object there is nothing to encrypt.
        if(TextUtils.isEmpty(sn) || data == null) {
            return data;
        }
        try{
            // The algorithm comes from encryptAlgoCache, filled by onDeviceBaseCapacityCallBack,
            // and may be null when nothing was reported.
            Integer algo = encryptAlgoCache.get(sn) ;
            int index = getEncryptIndex(sn);
            String index_key = getEncryptKey(sn);

            // optString returns "" for a missing field, so an absent payload is treated as empty.
            String left_data = data.optString(QHVCNET_KEY_DATA);

            // "algo" and "sn" are written before the skip check, so the receiver sees the
            // algorithm even for plaintext.
            data.put(QHVCNET_KEY_ALGO,algo==null?QHVC_NET_GODSEES_ENCRYPT_ALGO_NONE:algo);
            data.put(QHVCNET_KEY_SN,sn);

            // Skipped when the index is 0, there is no key, or the algorithm is unknown or none.
            // Index 0 tells decryptMsg not to decrypt.
            if( left_data == null || index == 0 || index_key == null || algo == null || algo == QHVC_NET_GODSEES_ENCRYPT_ALGO_NONE){
                NetLogger.d("jbb", "streamSecurity (encrypt) 不加密 原因 ： sn=" + sn + ",algo=" + algo + ",keyIdx=" + index);
                data.put(QHVCNET_KEY_INDEX,0);
                return  data;
            }

            byte[] output = null;
            // RC4 is the only algorithm handled. Any other value leaves output null and the
            // payload unchanged.
            if(algo == QHVC_NET_GODSEES_ENCRYPT_ALGO_RC4) {
                output = RC4.encry_RC4_byte(left_data,index_key);
                NetLogger.d(TAG, "streamSecurity (encrypt) 加密后的数据： " + output.toString());
            }

            if(output != null) {
                // Base64 without line wraps keeps the ciphertext safe to put in a JSON string.
                String base_data = Base64.encodeToString(output,Base64.NO_WRAP);
                NetLogger.d(TAG, "treamSecurity (encrypt) 编码后的数据： " + base_data);

                // The index goes in with the ciphertext so the receiver can find the key with
                // getEncryptKey(sn, index).
                data.put(QHVCNET_KEY_INDEX,index);
                data.put(QHVCNET_KEY_DATA,base_data);
            }
            NetLogger.d("jbb", "streamSecurity (encrypt) 加密编码流程 结束。");
            return  data;
        }catch (Exception e) {
            // On an exception the object is returned as modified so far; "algo" and "sn" may
            // already be set.
            NetLogger.d("jbb", "streamSecurity (encrypt) 加密编码 异常 " + e.toString());
            e.printStackTrace();
            return  data;
        }
    }

    /**
     * 信令解密
     * @param sMSG 初始数据
     * @return 解密后的
     */
    static private String decryptSignallingData(String sMSG) {
        // Text that is not JSON is passed on unchanged.
        JSONObject data = QHVCToolUtils.stringConvertToJSONObject(sMSG);
        if (data == null) {
            return sMSG;
        }

        // The same field names are used by encryptMsg.
        String sn = data.optString(QHVCNET_KEY_SN);
        String bc = data.optString("bc");
        String dataLeft = data.optString("data");
        // optString never returns null, so in practice only an empty id stops decryption here.
        if (TextUtils.isEmpty(sn) || dataLeft == null ) {
            return sMSG;
        }

        // No base capacity means the stream-key scheme: "index" and "algo" in the message select
        // the key.
        if(TextUtils.isEmpty(bc)) {             // 基础能力为空 使用字段解密
            NetLogger.d(TAG, "streamSecurity: 基础能力为空，走原解密流程");
            data = decryptMsg(data);
            sMSG = QHVCToolUtils.jsonObjectConvertToString(data);
        }else if (bc.equals("2")){   // 基础能力为2 使用baseCapcity 秘钥进行解密
            NetLogger.d(TAG, "streamSecurity: 基础能力为2 走baseCapcity解密");
            String key = GodSees.getBaseCapcityKey();
            dataLeft = RC4.decry_RC4(Base64.decode(dataLeft, Base64.NO_WRAP), key);
            try {
                // Only the payload is replaced; the other fields are kept.
                data.put(QHVCNET_KEY_DATA,dataLeft);
                sMSG = QHVCToolUtils.jsonObjectConvertToString(data);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Any other base capacity value returns the message as it was received.
        return sMSG;
    }

    /**
     * 信令解密
     * @param data 初始数据
     * @return 返回数据
     */
    static private JSONObject decryptMsg(JSONObject data) {
        if(data == null) {
            return null;
        }

        // optInt gives 0 for missing fields, so a message without "index" or "algo" counts as
        // plaintext.
        String sn = data.optString(QHVCNET_KEY_SN);
        int index = data.optInt(QHVCNET_KEY_INDEX);
        Integer algo = data.optInt(QHVCNET_KEY_ALGO);
        String dataLeft = data.optString(QHVCNET_KEY_DATA);

        // The boxed algo always holds a value here, so its null check never passes; the other
        // conditions make the skip decision.
        if(TextUtils.isEmpty(sn) || index == 0 ||
                algo == null  || algo == QHVC_NET_GODSEES_ENCRYPT_ALGO_NONE || dataLeft == null){
            NetLogger.d("jbb", "streamSecurity (decrypt) 无需解密 sn=" + sn + ",index=" + index + ",algo=" + algo);
            return  data;
        }

        // The key is looked up by the received index within the entry cached for sn.
        String key = getEncryptKey(sn, index);
        // Without a matching key the encrypted payload is returned as is.
        if (key == null) {
            return data;
        }

        NetLogger.d("jbb", "streamSecurity (decrypt) 开始解码解密 algo=" + algo + ",keyIdx=" + index);

        String dataDecode = dataLeft;

        // Only RC4 is decoded. Other algorithm values leave the payload as received.
        if(algo == QHVC_NET_GODSEES_ENCRYPT_ALGO_RC4) {
            // Reverses encryptMsg: Base64 decoding without wraps, then RC4 with the matched key.
            dataDecode = RC4.decry_RC4(Base64.decode(dataDecode, Base64.NO_WRAP),key);
            try {
                data.put(QHVCNET_KEY_DATA,dataDecode);
                NetLogger.d(TAG, "streamSecurity: 解密完成 解密后的数据:" + dataDecode);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        return  data;
    }

    /**
     * 检查一下参数是否为空，如果为空，返回空字符串""
     */
    private static synchronized String checkParam(String param) {
        // Null or empty input becomes "", so GodSees never receives null strings from
        // startService.
        if (TextUtils.isEmpty(param)) {
            return "";
        }
        return param;
    }

    /**
     * 监听GodSees：监听回调代理类
     */
    public static class QHVCNetGodSeesCallbackProxy implements GodSees.EventCallback {

        /**
         * Bound to the main looper, so every posted callback runs on the main thread in posting
         * order.
         */
        private Handler mHandler;

        /**
         * mHandler is always null when the constructor starts, so the Handler is always created.
         */
        public QHVCNetGodSeesCallbackProxy() {
            if (mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper());
            }
        }

        /**
         * A null token drops the runnable without posting. Callbacks are posted with the session's
         * holder as token, so events for an id with no holder are lost.
         */
        public void post(Runnable r, Object token) {
            if (mHandler != null && r != null && token != null) {
                // Posting at the current uptime runs the runnable as soon as possible. The token
                // lets removeCallbacksAndMessages cancel it later.
                mHandler.postAtTime(r, token, SystemClock.uptimeMillis());
            }
        }

        /**
         * With a holder as token only that session's queued runnables are removed; with null, all
         * of them are.
         */
        public void removeRunnableByToken(Object token) {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(token);
            }
        }
        /**
         * token 验证结果回调
         *
         * @param sessionId sessionId
         * @param result 验证结果
         */

        @Override
        public void onVerifyToken(final String sessionId, final int result) {
            // Posted to the main thread with the current holder as token, so a later create for
            // the same id cancels it.
            NetLogger.i(TAG, "live token onVerifyToken sessionId = " + sessionId + ", result = " + result);
            if (!TextUtils.isEmpty(sessionId)) {

                post(new Runnable() {

                    @Override
                    public void run() {
                        // The holder is looked up again at run time, so a session stopped or
                        // recreated in between gets the newer holder or nothing.
                        SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
                        if (sessionInfo != null) {
                            OnGodSeesPullStreamSucceedListener verifyTokenListener = sessionInfo.verifyTokenListener;
                            if (verifyTokenListener != null) {
                                verifyTokenListener.onGodSeesPullStreamSucceed(sessionId, result);
                            }
                        }
                    }
                }, sSessionInfoMap.get(sessionId));
            }
        }

        @Override
        public void onRecordTimeline(final String sessionId, final QHVCNetGodSeesRecordTimeline[] recordTimeline) {
            // The timeline count is logged as 0 for a null array.
            NetLogger.i(TAG, "onRecordTimeline sessionId = " + sessionId + " timeline count = " + (recordTimeline != null ? recordTimeline.length : 0));
            if (!TextUtils.isEmpty(sessionId)) {
                // Same posting pattern; the listener gets the raw legacy timeline array.
                post(new Runnable() {
                    @Override
                    public void run() {
                        SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
                        if (sessionInfo != null) {
                            OnGodSeesRecordTimelineListener recordTimelineListener = sessionInfo.recordTimelineListener;
                            if (recordTimelineListener != null) {
                                recordTimelineListener.onGodSeesRecordTimeline(sessionId, recordTimeline);
                            }
                        }
                    }
                }, sSessionInfoMap.get(sessionId));
            }
        }
        
        @Override
        public void onRecordMultiTypeTimeline(final String sessionId, final QHVCNetGodSeesRecordTimeline[] recordTimeline) {
            // Converts the entries to the public timeline type before delivery.
            NetLogger.i(TAG, "onRecordMultiTypeTimeline sessionId = " + sessionId + " timeline count = " + (recordTimeline != null ? recordTimeline.length : 0));
            if (!TextUtils.isEmpty(sessionId)) {
                // Posted like the others; the conversion runs on the main thread inside the
                // runnable.
                post(new Runnable() {
                    @Override
                    public void run() {
                        SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
                        if (sessionInfo != null) {
                            OnGodSeesRecordTimelineByTypeListener listener = sessionInfo.recordTimelineByTypeListener;
                            if (listener != null) {
                                // 取最后一条时间轴的录像类型
                                int recordType = 0;
                                // Stays null when GodSees sent no entries, and the listener then
                                // receives null with type 0.
                                QHVCGodSeesRecordTimeline[] timeline = null;
                                if (recordTimeline != null && recordTimeline.length > 0){
                                    timeline = new QHVCGodSeesRecordTimeline[recordTimeline.length];
                                    for (int i = 0 ; i < recordTimeline.length; i ++){
                                        timeline[i]  = new QHVCGodSeesRecordTimeline();

                                        // Only start, duration, user flag and background-image
                                        // number and id are copied; the record type is reported
                                        // separately.
                                        timeline[i].setStartMS(recordTimeline[i].getStartMS());
                                        timeline[i].setDurationMS(recordTimeline[i].getDurationMS());
                                        timeline[i].setUserFlag(recordTimeline[i].getUserFlag());
                                        timeline[i].setBackgroundImageNum(recordTimeline[i].getBackgroundImageNum());
                                        timeline[i].setBackgroundImageId(recordTimeline[i].getBackgroundImageId());
                                        // Overwritten on every pass, so the last entry's type is
                                        // reported; for example types 1 then 2 give 2.
                                        recordType = recordTimeline[i].getRecordType();

                                    }
                                }

                                listener.onGodSeesRecordTimeline(sessionId, timeline ,recordType);
                            }
                        }
                    }
                }, sSessionInfoMap.get(sessionId));
            }
        }

        @Override
        public void onRecordMultiTypeDay(final String sessionId, final QHVCNetGodSeesRecordTimeline[] recordTimeline) {
            // Day variant of the multi-type timeline; each entry becomes a day item with time
            // point and user flag.
            NetLogger.i(TAG, "onRecordMultiTypeDay sessionId = " + sessionId + " timeline count = " + (recordTimeline != null ? recordTimeline.length : 0));
            if (!TextUtils.isEmpty(sessionId)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
                        if (sessionInfo != null) {
                            OnGodSeesRecordTimelineByDayListener listener = sessionInfo.recordTimelineByDayListener;
                            if (listener != null) {
                                // Stays null when there are no entries.
                                QHVCGodSeesRecordTimelineDay[] timeline = null;
                                int type = 0;

                                if (recordTimeline != null && recordTimeline.length > 0) {
                                    timeline = new QHVCGodSeesRecordTimelineDay[recordTimeline.length];
                                    for (int i = 0 ; i < recordTimeline.length; i ++){
                                        timeline[i] = new QHVCGodSeesRecordTimelineDay(recordTimeline[i].getTimePoint(), recordTimeline[i].getUserFlag());
                                        // As with the timeline, the type reported is that of the
                                        // last entry.
                                        type = recordTimeline[i].getRecordType();
                                        NetLogger.i(TAG, "onRecordMultiTypeDay sessionId = " + sessionId + " timeline i = " + i + timeline[i].toString());
                                    }
                                }

                                listener.onGodSeesRecordTimeline(sessionId, timeline ,type);
                            }
                        }
                    }
                }, sSessionInfoMap.get(sessionId));
            }
        }

        @Override
        public void onRecordUpdateCurrentTimestamp(final String sessionId, final long param1) {
            // Logged at verbose level because progress ticks are frequent.
            NetLogger.v(TAG, "onRecordUpdateCurrentTimestamp sessionId = " + sessionId + ", param1 = " + param1);
            if (!TextUtils.isEmpty(sessionId)) {
                // Same posting pattern, one runnable per tick.
                post(new Runnable() {

                    @Override
                    public void run() {
                        SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
                        if (sessionInfo != null) {
                            OnGodSeesRecordUpdateCurrentTimestampListener recordUpdateCurrentTimestampListener = sessionInfo.recordUpdateCurrentTimestampListener;
                            if (recordUpdateCurrentTimestampListener != null) {
                                recordUpdateCurrentTimestampListener.onGodSeesRecordUpdateCurrentTimestamp(sessionId, param1);
                            }
                        }
                    }
                }, sSessionInfoMap.get(sessionId));
            }
        }

        @Override
        public void onSeekComplete(final String sessionId) {
            // Posted with the holder as token, like the others.
            NetLogger.i(TAG, "onSeekComplete sessionId = " + sessionId);
            if (!TextUtils.isEmpty(sessionId)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
                        if (sessionInfo != null) {
                            OnGodSeesSeekCompleteListener seekCompleteListener = sessionInfo.seekCompleteListener;
                            if (seekCompleteListener != null) {
                                seekCompleteListener.onGodSeesSeekComplete(sessionId);
                            }
                        }
                    }
                }, sSessionInfoMap.get(sessionId));
            }
        }

        @Override
        public void onRecordPlaybackRate(final String sessionId, final double speed) {
            // Same posting pattern.
            NetLogger.i(TAG, "onRecordPlaybackRate sessionId = " + sessionId + " speed = " + speed);
            if (!TextUtils.isEmpty(sessionId)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
                        if (sessionInfo != null) {
                            OnGodSeesRecordPlaybackRateListener recordPlaybackRateListener = sessionInfo.recordPlaybackRateListener;
                            if (recordPlaybackRateListener != null) {
                                recordPlaybackRateListener.onGodSeesRecordPlaybackRate(sessionId, speed);
                            }
                        }
                    }
                }, sSessionInfoMap.get(sessionId));
            }
        }

        @Override
        public void onRecordPlayComplete(final String sessionId) {
            // Same posting pattern.
            NetLogger.i(TAG, "onRecordPlayComplete sessionId = " + sessionId);
            if (!TextUtils.isEmpty(sessionId)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
                        if (sessionInfo != null) {
                            OnGodSeesRecordPlayCompleteListener recordPlayCompleteListener = sessionInfo.recordPlayCompleteListener;
                            if (recordPlayCompleteListener != null) {
                                recordPlayCompleteListener.onGodSeesRecordPlayComplete(sessionId);
                            }
                        }
                    }
                }, sSessionInfoMap.get(sessionId));
            }
        }

        @Override
        public void onRecordPause(final String sessionId) {
            // Same posting pattern.
            NetLogger.i(TAG, "onRecordPause sessionId = " + sessionId);
            if (!TextUtils.isEmpty(sessionId)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
                        if (sessionInfo != null) {
                            OnGodSeesRecordPauseListener recordPauseRespondListener = sessionInfo.recordPauseRespondListener;
                            if (recordPauseRespondListener != null) {
                                recordPauseRespondListener.onGodSeesRecordPause(sessionId);
                            }
                        }
                    }
                }, sSessionInfoMap.get(sessionId));
            }
        }

        @Override
        public void onRecordResume(final String sessionId) {
            // Same posting pattern.
            NetLogger.i(TAG, "onRecordResume sessionId = " + sessionId);
            if (!TextUtils.isEmpty(sessionId)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
                        if (sessionInfo != null) {
                            OnGodSeesRecordResumeListener recordResumeRespondListener = sessionInfo.recordResumeRespondListener;
                            if (recordResumeRespondListener != null) {
                                recordResumeRespondListener.onGodSeesRecordResume(sessionId);
                            }
                        }
                    }
                }, sSessionInfoMap.get(sessionId));
            }
        }

        @Override
        public void onVideoState(final String sessionId, final String info) {
            // Logged at debug level; delivery follows the same posting pattern.
            NetLogger.d(TAG, "onVideoState sessionId = " + sessionId + ", info = " + info);
            if (!TextUtils.isEmpty(sessionId)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
                        if (sessionInfo != null) {
                            OnGodSeesVideoStateListener videoStateListener = sessionInfo.videoStateListener;
                            if (videoStateListener != null) {
                                videoStateListener.onGodSeesVideoState(sessionId, info);
                            }
                        }
                    }
                }, sSessionInfoMap.get(sessionId));
            }
        }

        @Override
        public void onError(final String sessionId, final int errCode) {
            // Logged at error level before posting, so errors are visible even when no listener is
            // set.
            NetLogger.e(TAG, "onError sessionId = " + sessionId + ", errCode = " + errCode);
            if (!TextUtils.isEmpty(sessionId)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
                        if (sessionInfo != null) {
                            OnGodSeesErrorListener errorListener = sessionInfo.errorListener;
                            if (errorListener != null) {
                                errorListener.onGodSeesError(sessionId, errCode);
                            }
                        }

                    }
                }, sSessionInfoMap.get(sessionId));
            }
        }

        @Override
        public int onSignallingSendData(String clientId, String msg) {
            // Runs synchronously under the class lock, the same lock the static synchronized
            // methods use, so the listener cannot be swapped mid-send.
            synchronized (QHVCNetGodSees.class) {
                // -1 is returned to GodSees when no send listener is registered, which is always
                // the case outside mode 1.
                int ret = -1;
                if (sOnGodSeesSignallingSendDataListener != null) {
                    NetLogger.e(TAG, "onSignallingSendData destId = " + clientId + ", data = " + msg);
                    // Encryption is applied on this outbound path as well as in
                    // requestGodSeesSignallingSendData.
                    msg = encryptSignallingMsg(msg);
                    ret = sOnGodSeesSignallingSendDataListener.onGodSeesSignallingSendData(clientId, msg);
                }
                return ret;
            }
        }

        @Override
        public void onFrameDataCallback(final String sessionId, final int frameType,
                                        final long timestamp, final int keyFrame, final long pts,
                                        final long dts, final int size, final long offset) {
            // Frame callbacks are not posted. They run on the GodSees thread under the class lock,
            // so delivery order follows GodSees's calls.
            synchronized(QHVCNetGodSees.class) {
                // A null id is ignored, because the concurrent map rejects a null key.
                if (sessionId == null) {
                    return;
                }
                SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
                if (sessionInfo != null) {
                    OnGodSeesReceiveFrameDataListener frameDataListener = sessionInfo.frameDataListener;
                    if (frameDataListener != null) {
                        frameDataListener.onGodSeesReceiveFrameData(sessionId, frameType, timestamp, keyFrame, pts, dts, size, offset);
                    }
                }
            }
        }

        @Override
        public void onRtcSession(final String sessionId, final int sessionType) {
            // Stats are reported before the empty-id check, so every RTC result is counted, even
            // for an unknown session.
            NetLogger.i(TAG, "onRtcSession sessionId = " + sessionId + ", sessionType = " + sessionType);
            dotRtcStatus(sessionId, sessionType);

            if (!TextUtils.isEmpty(sessionId)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The holder is looked up at run time, as in the other posted callbacks.
                        SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
                        if (sessionInfo != null) {
                            OnGodSeesRtcSessionListener rtcSessionListener = sessionInfo.rtcSessionListener;
                            if (rtcSessionListener != null) {
                                rtcSessionListener.onGodSeesRtcSession(sessionId, sessionType);
                            }
                        }
                    }
                }, sSessionInfoMap.get(sessionId));
            }
        }

        @Override
        public void onUserRequestDeviceStop(final String sessionId, final int reasonNo, final String reasonMsg) {
            // Same posting pattern; the reason values are captured as given.
            NetLogger.i(TAG, "onUserRequestDeviceStop sessionId = " + sessionId + ", reasonNo = " + reasonNo + " reasonMsg=" + reasonMsg);
            if (!TextUtils.isEmpty(sessionId)) {
                post(new Runnable() {

                    @Override
                    public void run() {
                        SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
                        if (sessionInfo != null) {
                            OnGodSeesUserRequestDeviceStopListener userRequestDeviceStopListener = sessionInfo.userRequestDeviceStopListener;
                            if (userRequestDeviceStopListener != null) {
                                userRequestDeviceStopListener.onUserRequestDeviceStop(sessionId, reasonNo, reasonMsg);
                            }
                        }
                    }
                }, sSessionInfoMap.get(sessionId));
            }
        }

        @Override
        public void onDeviceBaseCapacityCallBack(String sessionId, int left) {
            // The value is taken directly as the session's encryption algorithm.
            NetLogger.i(TAG, "onDeviceBaseCapacityCallBack 加密能力回调 sessionId = "  + sessionId + ", capacity = " + left);
            if (!TextUtils.isEmpty(sessionId)) {
                // Stored under the session id and read by encryptMsg under a message's "sn". A
                // value of 1 turns on RC4 for matching messages.
                encryptAlgoCache.put(sessionId, left);
            }
        }

        @Override
        public void onSessionDestroy(String sid) {
            // The teardown runs in one posted runnable: notify, then reset, then cancel.
            NetLogger.i(TAG, "onSessionDestroy sessionId = " + sid);
            if (!TextUtils.isEmpty(sid)) {
                post(new Runnable() {

                    @Override
                    public void run() {
                        SessionInfo sessionInfo = sSessionInfoMap.get(sid);
                        if (sessionInfo != null) {
                            if (sessionInfo.godSeesDestroyListener != null) {
                                NetLogger.i(TAG, "onSessionDestroy onGodSeesDestroyListener sessionId = " + sid);
                                // The destroy listener runs before the reset, so it is the last
                                // callback this holder delivers.
                                sessionInfo.godSeesDestroyListener.onGodSeesDestroyListener(sid);
                            }
                        }

                        if (sessionInfo != null) {
                            // Reset runs under the holder's monitor, matching stopService.
                            synchronized (sessionInfo) {
                                sessionInfo.reset();
                            }
                            if (sQHVCNetGodSeesCallbackProxy != null) {
                                // Cancels other runnables still queued for this holder; the entry
                                // itself stays in the map with its listeners cleared.
                                sQHVCNetGodSeesCallbackProxy.removeRunnableByToken(sessionInfo);
                            }
                        }
                    }
                }, sSessionInfoMap.get(sid));
            }
        }

        @Override
        public void onTrackerMessage(String clientId, String msg) {
            // The class lock serializes tracker handling with the static API and with the external
            // listener list.
            synchronized (QHVCNetGodSees.class) {
                NetLogger.i(TAG, "onTrackerMessage from_id = " + clientId +",data:" + msg);
                if (!TextUtils.isEmpty(msg)) {
                    try {
                        NetLogger.d(TAG, "onMessageArrived: jbb streamSecurity track：" + msg);
                        // Decryption runs before parsing so "model" and the payload are read in
                        // plaintext.
                        msg = decryptSignallingData(msg);
                        JSONObject jsonObject = new JSONObject(msg);
                        // getString throws JSONException when "model" is missing. The message is
                        // then logged and dropped.
                        String model = jsonObject.getString("model");
                        if (TextUtils.equals(model, MODEL_NAME)) {
                            //走 GodSees 内部信令
                            GodSees.receiveSignalingMessages(msg);
                        } else {
                            //分发给外部监听器
                            synchronized (QHVCNetGodSees.class) {
                                // Each registered listener gets the decrypted text in order of
                                // registration. The nested lock is reentrant, so it does not
                                // block.
                                for (OnGodSeesSignallingReceiveDataListener listener : sOnGodSeesSignallingReceiveDataListeners) {
                                    NetLogger.i(TAG, "track on message receive. call listener: " + listener);
                                    listener.onGodSeesSignallingReceiveData(msg);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        NetLogger.e(TAG, "mqtt on message receive. ex: " + e.getMessage());
                    } catch (Throwable throwable) {
                        // Throwables from listeners are caught, so one failing listener stops the
                        // rest of this message but not the GodSees callback thread.
                        NetLogger.e(TAG, "mqtt on message receive. throwable: " + throwable.getMessage());
                    }
                }
            }
        }

        @Override
        public void onRecordBackgroundImage(final String sessionId, final int errCode, final byte[] data, final long timePointOfImage) {
            // The byte count is logged as 0 when data is null.
            NetLogger.i(TAG, "onRecordBackgroundImage sessionId = " + sessionId + " errCode = " + errCode
                    + ",timePointOfImage:"  + timePointOfImage + ",datasize: " + (data != null ? data.length : 0));
            if (!TextUtils.isEmpty(sessionId)) {
                // Same posting pattern; the captured byte array is passed to the listener as it
                // is.
                post(new Runnable() {
                    @Override
                    public void run() {
                        SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
                        if (sessionInfo != null) {
                            OnGodSeesRecordBackgroundImageDataListener recordBackgroundImageDataListener = sessionInfo.recordBackgroundImageDataListener;
                            if (recordBackgroundImageDataListener != null) {
                                recordBackgroundImageDataListener.onRecordBackgroundImageData(sessionId, errCode, data, timePointOfImage);
                            }
                        }
                    }
                }, sSessionInfoMap.get(sessionId));
            }
        }

        @Override
        public void onRecordFileDownloadProgress(final String sessionId, final QHVCNetGodSeesDownloadRecordFileStatus status) {
            // Status is logged before posting; delivery follows the same pattern.
            NetLogger.i(TAG, "QHVCNetGodSees onRecordFileDownloadProgress sessionId = " + sessionId + ",recordFileStatus:" + status.toString());
            if (!TextUtils.isEmpty(sessionId)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
                        if (sessionInfo != null) {
                            OnGodSeesDownloadRecordFileListener downloadRecordFileListener = sessionInfo.downloadRecordFileListener;
                            if (downloadRecordFileListener != null) {
                                downloadRecordFileListener.onRecordFileDownloadProgress(sessionId, status);
                            }
                        }
                    }
                }, sSessionInfoMap.get(sessionId));
            }
        }

        @Override
        public void onRecordFileDownloadComplete(final String sessionId, final int errCode, final QHVCNetGodSeesDownloadRecordFileStatus status) {
            // Completion is the last event for a download session.
            NetLogger.i(TAG, "QHVCNetGodSees onRecordFileDownloadComplete sessionId = " + sessionId + " errCode = " + errCode + ",recordFileStatus:" + status.toString());
            if (!TextUtils.isEmpty(sessionId)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
                        if (sessionInfo != null) {
                            OnGodSeesDownloadRecordFileListener downloadRecordFileListener = sessionInfo.downloadRecordFileListener;
                            if (downloadRecordFileListener != null) {
                                downloadRecordFileListener.onRecordFileDownloadComplete(sessionId, errCode, status);
                            }
                            // 通知上游后，就清空 session
                            sSessionInfoMap.remove(sessionId);
                        }
                    }
                }, sSessionInfoMap.get(sessionId));
            }
        }

        private void dotRtcStatus(String sessionId, int sessionType) {
            // Stats are sent only when the config exists and has a non-empty bsid.
            QHVCSdkConfig config = QHVCSdk.getInstance().getConfig();
            if (config != null) {
                String bsid = config.getGodSeesBsid();

                if (!TextUtils.isEmpty(bsid)) {
                    Map<String, String> opts = new HashMap<String, String>();

                    // The RTC result code is reported as its decimal text.
                    opts.put("rtcstatus", String.valueOf(sessionType));

                    // The product id set with setProductId is added when present.
                    if (!TextUtils.isEmpty(mProductId)) {
                        opts.put("product_id", mProductId);
                    }

                    Map<String, String> additions = new HashMap<String, String>();
                    additions.put("module", MODEL_NAME);
                    // A stats session is opened under the GodSees session id, used for one stat,
                    // and closed straight away.
                    Stats.sessionStart(sessionId, config.getUserId(), config.getAppId(), config.getNetworkType(), "null", additions);
                    Stats.notifyCommonStat(sessionId, bsid, 4102, 0, opts);
                    Stats.sessionStop(sessionId);

                }
            } else {
                NetLogger.w(TAG, "dotRtcStatus failed, QHVCSdkConfig is NUll.");
            }
        }

        @Override
        public void onRecordDelete(final String sessionId, final int errCode) {
            // Same posting pattern.
            NetLogger.i(TAG, "QHVCNetGodSees onRecordDelete sessionId = " + sessionId + " errCode = " + errCode);
            if (!TextUtils.isEmpty(sessionId)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        SessionInfo sessionInfo = sSessionInfoMap.get(sessionId);
                        if (sessionInfo != null) {
                            OnGodSeesRecordFileDeleteListener recordDeleteListener = sessionInfo.recordDeleteListener;
                            if (recordDeleteListener != null) {
                                recordDeleteListener.onRecordFileDeleteComplete(sessionId, errCode);
                            }
                        }
                    }
                }, sSessionInfoMap.get(sessionId));
            }
        }
    }

    /**
     * Listener holder for one session id; one instance lives in sSessionInfoMap per active
     * session.
     */
    public static class SessionInfo {
        public OnGodSeesPullStreamSucceedListener verifyTokenListener;
        public OnGodSeesRecordTimelineListener recordTimelineListener;
        public OnGodSeesRecordTimelineByTypeListener recordTimelineByTypeListener;
        public OnGodSeesRecordTimelineByDayListener recordTimelineByDayListener;
        public OnGodSeesRecordUpdateCurrentTimestampListener recordUpdateCurrentTimestampListener;
        public OnGodSeesSeekCompleteListener seekCompleteListener;
        public OnGodSeesRecordPlaybackRateListener recordPlaybackRateListener;
        public OnGodSeesRecordPlayCompleteListener recordPlayCompleteListener;
        public OnGodSeesVideoStateListener videoStateListener;
        public OnGodSeesErrorListener errorListener;
        public OnGodSeesReceiveFrameDataListener frameDataListener;
        public OnGodSeesRecordPauseListener recordPauseRespondListener;
        public OnGodSeesRecordResumeListener recordResumeRespondListener;
        public OnGodSeesRtcSessionListener rtcSessionListener;
        public OnGodSeesUserRequestDeviceStopListener userRequestDeviceStopListener;
        public OnGodSeesDestroyListener godSeesDestroyListener;
        public OnGodSeesRecordBackgroundImageDataListener recordBackgroundImageDataListener;
        public OnGodSeesRecordFileDeleteListener recordDeleteListener;
        public OnGodSeesDownloadRecordFileListener downloadRecordFileListener;
        public String sn;

        /**
         * Private, so only this class creates holders, on a successful create.
         */
        private SessionInfo() {
        }

        /**
         * Nulls most listener references and the serial number. Callers hold the instance's
         * monitor, and any runnable still queued with it then delivers nothing.
         */
        public void reset() {
            verifyTokenListener = null;
            recordTimelineListener = null;
            recordUpdateCurrentTimestampListener = null;
            recordPlaybackRateListener = null;
            seekCompleteListener = null;
            recordPlayCompleteListener = null;
            videoStateListener = null;
            errorListener = null;
            frameDataListener = null;
            recordPauseRespondListener = null;
            recordResumeRespondListener = null;
            rtcSessionListener = null;
            userRequestDeviceStopListener = null;
            godSeesDestroyListener = null;
            recordBackgroundImageDataListener = null;
            downloadRecordFileListener = null;
            sn = null;
        }
    }

    private static void updateGodSeesColudControl(){
        // Applies cloud-control overrides for wait time and connect type, then pushes the full
        // config with updateCC.
        String jsonStr = CloudControlNet.getNetCloudCtrolJsonStr(CloudControlManager.getInstance().getConfigJson());
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);

                // The cloud wait time is used only when no explicit value was set, and only when
                // it is not zero.
                if (settingP2PMaxWaitTime == -1) {
                    int maxWaitTime = jsonObject.optInt("gs_p2p_max_wait_time");
                    if (maxWaitTime != 0) {
                        GodSees.setMaxWaitP2pTime(maxWaitTime);
                    }
                }

                // 用户设置的连接类型与云控下发的连接类型取交集
                int setting;
                // A user mask of 5 (P2P plus DIRECT_IP) stays 5; with no user setting, 0xff lets
                // every cloud bit through.
                if (settingNetworkConnectType != -1) {
                    setting = settingNetworkConnectType & 0xff;
                } else {
                    setting = 0xff;
                }

                JSONArray stype = jsonObject.optJSONArray("gs_network_con_type");

                int arrayValue = 0;
                // The cloud list is ORed into one mask; for example [1,2] gives 3.
                if (stype != null && stype.length() > 0) {
                    arrayValue = stype.getInt(0);
                }

                for (int i = 1; stype != null && i < stype.length(); i++) {
                    arrayValue = arrayValue | stype.getInt(i);
                }

                // An empty or missing cloud list leaves the user mask as it is.
                if (arrayValue != 0) {
                    // Intersection: user 1 with cloud 3 gives 1; user 1 with cloud 6 gives 0.
                    setting = setting & arrayValue;
                }
                // 0xff means neither side set anything and 0 means no common type; in both cases
                // GodSees keeps its current type.
                if (setting != 0xff && setting != 0) {
                    GodSees.setNetConnectType(setting);
                }
            } catch (Exception e) {
                // Parse errors are only logged; updateCC below still runs.
                NetLogger.e("jbb", "updateGodSeesColudControl 解析云控异常:" + e.toString());
            }
        }

        // Always runs, so GodSees receives the raw cloud config even when parsing failed.
        updateCC();
    }

    private static void updateCC(){
        // Sends the network cloud-control JSON together with the current service area to GodSees.
        GodSees.updateCC(CloudControlNet.getNetCloudCtrolJsonStr(CloudControlManager.getInstance().getConfigJson()), ServiceAreaConfig.getCurrentArea());//云控
    }


    /** ------------- 监听器 3 -------------- */
    /** 产品 id，用于上报 */
    private static String mProductId;
    /**
     * Only dotRtcStatus reads the stored id, as the product_id field of RTC stats.
     */
    public static void  setProductId(String productId){
        mProductId = productId;
    }

}
