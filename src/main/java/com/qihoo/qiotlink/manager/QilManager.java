/*
 * Acts as a single entry point for an IoT device SDK, and most public methods forward their
 * arguments and the caller's callback unchanged to the DeviceHelper singleton. init stores the
 * Application and a main-thread Handler, then requests the server configuration. A response code
 * of 0 sets the shared static region and port fields, configures QHVCSdk logging and options, and
 * about 500 ms later starts the video cloud service on a separate thread.
 * getCloudImageWithMessageURLString downloads and optionally AES-decrypts an image on a shared
 * thread pool, then reports the Bitmap or the exception on the main thread. init must run before
 * image fetching or startService, because both read the context or handler that init sets.
 */
package com.qihoo.qiotlink.manager;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.qihoo.iot.qvideosurveillance.QVSsdk;
import com.qihoo.livecloud.sdk.DebugUtils;
import com.qihoo.livecloud.sdk.QHVCSdk;
import com.qihoo.livecloud.sdk.QHVCSdkConfig;
import com.qihoo.livecloud.tools.DeviceIDUtils;
import com.qihoo.livecloud.tools.LogUtil;
import com.qihoo.livecloud.tools.Logger;
import com.qihoo.qiotlink.bean.ConfigBean;
import com.qihoo.qiotlink.bean.Encrypt;
import com.qihoo.qiotlink.bean.QType;
import com.qihoo.qiotlink.callback.OnGetCloudImageCallback;
import com.qihoo.qiotlink.config.QHVCConfig;
import com.qihoo.qiotlink.config.QIotLinkInitConfig;
import com.qihoo.qiotlink.config.QilManagerConfig;
import com.qihoo.qiotlink.model.BindMessageParameter;
import com.qihoo.qiotlink.model.CheckVersionParameter;
import com.qihoo.qiotlink.model.DeviceParameter;
import com.qihoo.qiotlink.model.GroupParameter;
import com.qihoo.qiotlink.model.HumanListParameter;
import com.qihoo.qiotlink.model.MessageListParameter;
import com.qihoo.qiotlink.model.MessageParameter;
import com.qihoo.qiotlink.net.GetSidCallBack;
import com.qihoo.qiotlink.net.KeyCallBack;
import com.qihoo.qiotlink.net.MyCallBack;
import com.qihoo.qiotlink.net.OkHttpUtils;
import okhttp3.Request;
import com.qihoo.qiotlink.utils.AESUtils;
import com.qihoo.qiotlink.utils.CrashHandler;
import com.qihoo.qiotlink.utils.LogUtils;
import com.qihoo.qiotlink.utils.Utils;
import com.qihoo.videocloud.api.QHVCNetGodSees;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Singleton reached through getInstance. It also implements the device sharing calls of
 * ShareInterface by forwarding them to DeviceHelper.
 */
public class QilManager implements ShareInterface {
    /**
     * The region and port values start with these defaults. They are replaced by the fastnet
     * section of the server config once initQIotLinkAndPlayerConfig sees code 0. Because they are
     * static, every reader in the process sees the latest values.
     */
    public static String gRegion = "cn";

    public static int gIotTlsPort = 443;

    public static int gIotPort = 80;

    public static int gFcTlsPort = 443;

    /**
     * canLog and logLevel keep the last setCanLog arguments, so initQIotLinkAndPlayerConfig can
     * apply them to the DebugUtils it creates later. debugUtils stays null until that point.
     */
    private boolean canLog = false;
    private ELogLevelType logLevel = ELogLevelType.LOG_LEVEL_WARN;
    private DebugUtils debugUtils;

    /**
     * Posts results to the main looper. It is assigned in init and must be set before
     * getCloudImageWithMessageURLString posts a result.
     */
    private Handler mainHandler;

    /**
     * Passed to QHVCNetGodSees as qhvc_net_param_cache_size in startService.
     */
    private static final int CACHE_SIZE = 200;

    /**
     * Volatile, so the double-checked locking in getInstance never publishes a reference to a
     * partly constructed instance.
     */
    private static volatile QilManager qIotSDKHelper;

    /**
     * Private, so instances come only from getInstance.
     */
    private QilManager() {

    }

    /**
     * Like most public methods here, this forwards unchanged to DeviceHelper's singleton and
     * passes the caller's callback along.
     */
    public void bindDeviceWithProductKey(BindMessageParameter params, MyCallBack callBack) {
        DeviceHelper.getInstance().bindDeviceWithProductKey(params, callBack);
    }

    public void bindDeviceWithWithToken(String bindCode, MyCallBack callBack) {
        DeviceHelper.getInstance().bindDeviceWithWithToken(bindCode, callBack);
    }

    public void unBindDeviceWithProductKey(String productKey, String deviceName, MyCallBack callBack) {
        DeviceHelper.getInstance().unBindDeviceWithProductKey(productKey, deviceName, callBack);
    }


    public void getDeviceListCompletionCallback(String accountType, String openId, MyCallBack callBack) {
        DeviceHelper.getInstance().getDeviceListCompletionCallback(accountType, openId, callBack);
    }

    public void getDeviceListCompletionCallback(String accountType, MyCallBack callBack) {
        DeviceHelper.getInstance().getDeviceListCompletionCallback(accountType, callBack);
    }

    public void logoutWithQTModeCompletionCallback(MyCallBack callBack) {
        DeviceHelper.getInstance().logoutWithQTModeCompletionCallback(callBack);
    }

    /**
     * Unlike the forwarding methods, this builds the request itself. It posts an empty form to the
     * delete_account path on the host read from the qiotlink.host system property, and uses a
     * built-in default host when the property is unset.
     */
    public void accoutDeleteWithCompletionCallback(MyCallBack callBack) {
        HashMap<String, String> params = new HashMap<>();
        OkHttpUtils.getInstance().PostWithFormData(System.getProperty("qiotlink.host", "https://app.iot.example") + "/v1/app/delete_account", params, callBack);
    }

    public void loginGetSidWithQTModeCompletionCallback(String mUserName, String mPassWord, GetSidCallBack getSidCallBack) {
        DeviceHelper.getInstance().loginGetSidWithQTModeCompletionCallback(mUserName, mPassWord, getSidCallBack);
    }

    public void getDeviceListCompletionCallback(MyCallBack callBack) {
        DeviceHelper.getInstance().getDeviceListCompletionCallback(callBack);
    }

    public void getDeviceOnlineStatusWithProductkey(String productkey, String deviceName, MyCallBack callBack) {
        DeviceHelper.getInstance().getDeviceOnlineStatusWithProductkey(productkey, deviceName, callBack);
    }

    public void syncSetDevicePropertyWithProductkey(String productkey, String deviceName, String properties, Object params, MyCallBack callBack) {
        DeviceHelper.getInstance().syncSetDevicePropertyWithProductkey(productkey, deviceName, properties, params, callBack);
    }

    public void syncSetDevicePropertyWithProductkey(String productkey, String deviceName, String properties, MyCallBack callBack) {
        DeviceHelper.getInstance().syncSetDevicePropertyWithProductkey(productkey, deviceName, properties, callBack);
    }

    public void syncGetDevicePropertyWithProductkey(String productkey, String deviceName, String properties, int timeout, MyCallBack callBack) {
        DeviceHelper.getInstance().syncGetDevicePropertyWithProductkey(productkey, deviceName, properties, timeout, callBack);
    }

    public void syncGetDevicePropertyWithProductkey(String productkey, String deviceName, MyCallBack callBack) {
        DeviceHelper.getInstance().syncGetDevicePropertyWithProductkey(productkey, deviceName, callBack);
    }

    public void setDeviceDesiredPropertyWithProductkey(String productkey, String deviceName, String properties, String params, MyCallBack callBack) {
        DeviceHelper.getInstance().setDeviceDesiredPropertyWithProductkey(productkey, deviceName, properties, params, callBack);
    }

    public void setDeviceDesiredPropertyWithProductkey(String productkey, String deviceName, String params, MyCallBack callBack) {
        DeviceHelper.getInstance().setDeviceDesiredPropertyWithProductkey(productkey, deviceName, params, callBack);
    }

    public void getDeviceDesiredPropertyWithProductkey(String productkey, String deviceName, String properties, MyCallBack callBack) {
        DeviceHelper.getInstance().getDeviceDesiredPropertyWithProductkey(productkey, deviceName, properties, callBack);
    }

    public void getDeviceDesiredPropertyWithProductkey(String productkey, String deviceName, MyCallBack callBack) {
        DeviceHelper.getInstance().getDeviceDesiredPropertyWithProductkey(productkey, deviceName, callBack);
    }

    public void invokeServiceWithProductkey(String productkey, String deviceName, String identifier, String inputData, MyCallBack callBack) {
        DeviceHelper.getInstance().invokeServiceWithProductkey(productkey, deviceName, identifier, inputData, callBack);
    }

    public void invokeServiceWithProductkey(String productkey, String deviceName, String identifier, MyCallBack callBack) {
        DeviceHelper.getInstance().invokeServiceWithProductkey(productkey, deviceName, identifier, callBack);
    }

    public void getDeviceMessageListWithProductkey(MessageParameter messageParameter, MyCallBack callBack) {
        DeviceHelper.getInstance().getDeviceMessageListWithProductkey(messageParameter, callBack);
    }

    public void getMemberListWithProductkey(String product_key, String device_name, HumanListParameter humanListParameter, MyCallBack callBack) {
        DeviceHelper.getInstance().getMemberListWithProductkey(product_key, device_name, humanListParameter, callBack);
    }

    public void getMemberListWithProductkey(String product_key, String device_name, MyCallBack callBack) {
        DeviceHelper.getInstance().getMemberListWithProductkey(product_key, device_name, callBack);
    }

    public void getDeviceMessageListWithProductkey(MyCallBack callBack) {
        DeviceHelper.getInstance().getDeviceMessageListWithProductkey(callBack);
    }

    public void getVideoURLWithMessageURLString(String url, MyCallBack callBack) {
        DeviceHelper.getInstance().getVideoURLWithMessageURLString(url, callBack);
    }

    public void getSignUrl(String imageUrl, String productKey, String deviceName, MyCallBack callBack) {
        DeviceHelper.getInstance().getSignUrl(imageUrl, productKey, deviceName, callBack);
    }

    public void deleteCloudStorageMessageByMessageIds(String productKey, String deviceName, String[] messageIds, MyCallBack callBack) {
        DeviceHelper.getInstance().deleteCloudStorageMessageByMessageIds(productKey, deviceName, messageIds, callBack);
    }

    public void watchCloudStorageMessageWithCloudId(String cloudId, MyCallBack callBack) {
        DeviceHelper.getInstance().watchCloudStorageMessageWithCloudId(cloudId, callBack);
    }

    public void getCloudStorageVideoListWithProductkey(String deviceId, String randomCode, MessageListParameter messageListParameter, MyCallBack callBack) {
        DeviceHelper.getInstance().getCloudStorageVideoListWithProductkey(deviceId, randomCode, messageListParameter, callBack);
    }

    public void getCloudStorageVideoListWithProductkey(String deviceId, String randomCode, MyCallBack callBack) {
        DeviceHelper.getInstance().getCloudStorageVideoListWithProductkey(deviceId, randomCode, callBack);
    }

    public void getCloudStorageValidTimeWithProductkey(String deviceId, String randomCode, MyCallBack callBack) {
        DeviceHelper.getInstance().getCloudStorageValidTimeWithProductkey(deviceId, randomCode, callBack);
    }

    @Deprecated
    public void getLicenseCodebookWithProductkey(String devicePk, String appKey, KeyCallBack callBack) {
        DeviceHelper.getInstance().getLicenseCodebookWithProductkey(devicePk, appKey, callBack);
    }

    public void checkOTAVersionWithProductkey(String deviceName, String productKey, CheckVersionParameter checkVersionParameter, MyCallBack callBack) {
        DeviceHelper.getInstance().checkOTAVersionWithProductkey(deviceName, productKey, checkVersionParameter, callBack);
    }

    public void checkOTAVersionWithProductkey(String deviceName, String productKey, MyCallBack callBack) {
        DeviceHelper.getInstance().checkOTAVersionWithProductkey(deviceName, productKey, callBack);
    }

    public void otaUpgradeVersionWithProductkey(String deviceName, String productKey, String taskId, MyCallBack callBack) {
        DeviceHelper.getInstance().otaUpgradeVersionWithProductkey(deviceName, productKey, taskId, callBack);
    }

    public void otaUpgradeProgressWithProductkey(String deviceName, String productKey, MyCallBack callBack) {
        DeviceHelper.getInstance().otaUpgradeProgressWithProductkey(deviceName, productKey, callBack);
    }

    public void getConfigInfoCompletionCallback(MyCallBack callBack) {
        DeviceHelper.getInstance().getConfigInfoCompletionCallback(callBack);
    }

    public void modifyDeviceTitleWithProductkey(String productKey, String devcieName, String items, MyCallBack callBack) {
        DeviceHelper.getInstance().modifyDeviceTitleWithProductkey(productKey, devcieName, items, callBack);
    }

    public void createGroup(String groupName, MyCallBack callBack) {
        DeviceHelper.getInstance().createGroup(groupName, callBack);
    }

    public void createGroup(String groupName, GroupParameter groupParameter, MyCallBack callBack) {
        DeviceHelper.getInstance().createGroup(groupName, groupParameter, callBack);
    }

    public void updateGroup(String groupId, String groupName, String groupParams, MyCallBack callBack) {
        DeviceHelper.getInstance().updateGroup(groupId, groupName, groupParams, callBack);
    }

    public void deleteGroup(String groupId, MyCallBack callBack) {
        DeviceHelper.getInstance().deleteGroup(groupId, callBack);
    }

    public void getGroupList(MyCallBack callBack) {
        DeviceHelper.getInstance().getGroupList(callBack);
    }

    public void getGroupList(int pageSize, MyCallBack callBack) {
        DeviceHelper.getInstance().getGroupList(pageSize, callBack);
    }

    public void getDeviceForGroup(String groupId, MyCallBack callBack) {
        DeviceHelper.getInstance().getDeviceForGroup(groupId, callBack);
    }

    public void addDeviceForGroup(String groupId, String deviceId, MyCallBack callBack) {
        DeviceHelper.getInstance().addDeviceForGroup(groupId, deviceId, callBack);
    }

    public void deleteDeviceForGroup(String groupId, String deviceIds, MyCallBack callBack) {
        DeviceHelper.getInstance().deleteDeviceForGroup(groupId, deviceIds, callBack);
    }

    public void getDevicesNoDisturbSetWithCompletionCallback(MyCallBack callBack) {
        DeviceHelper.getInstance().getDevicesNoDisturbSetWithCompletionCallback(callBack);
    }

    public void setNoDisturbWithIsOpen(int isOpen, String productkey, String deviceName, MyCallBack callBack) {
        DeviceHelper.getInstance().setNoDisturbWithIsOpen(isOpen, productkey, deviceName, callBack);
    }

    public void getDevicesSetListWithDeviceList(MyCallBack callBack) {
        DeviceHelper.getInstance().getDevicesSetListWithDeviceList(callBack);
    }

    public void getDevicesSetListWithDeviceList(DeviceParameter deviceParameter, MyCallBack callBack) {
        DeviceHelper.getInstance().getDevicesSetListWithDeviceList(deviceParameter, callBack);
    }

    public void getDeviceSupportEventTypesWithPK(String productkey, MyCallBack callBack) {
        DeviceHelper.getInstance().getDeviceSupportEventTypesWithPK(productkey, callBack);
    }

    public void setDeviceSupportEventTypesWithPK(String productkey, String deviceName, String eventType, MyCallBack callBack) {
        DeviceHelper.getInstance().setDeviceSupportEventTypesWithPK(productkey, deviceName, eventType, callBack);
    }

    public void setDeviceSupportEventTypesWithPK(String productkey, String deviceName, String eventType, int ref, MyCallBack callBack) {
        DeviceHelper.getInstance().setDeviceSupportEventTypesWithPK(productkey, deviceName, eventType, ref, callBack);
    }

    public void setDeviceStopPushTimeWithPK(int stopPushTime, String productkey, String deviceName, int ref, MyCallBack callBack) {
        DeviceHelper.getInstance().setDeviceStopPushTimeWithPK(stopPushTime, productkey, deviceName, ref, callBack);
    }

    public void setDeviceStopPushTimeWithPK(String productkey, String deviceName, int stopPushTime, MyCallBack callBack) {
        DeviceHelper.getInstance().setDeviceStopPushTimeWithPK(productkey, deviceName, stopPushTime, callBack);
    }

    /**
     * The image is fetched on the shared pool from newCachedThreadPool, so the calling thread does
     * not wait for the download. Success and failure both reach onGetCloudImageCallback through
     * mainHandler, so the callback runs on the main thread, and init must have run first.
     */
    public void getCloudImageWithMessageURLString(final String url, final String secretkey, final Encrypt encrypt, final OnGetCloudImageCallback onGetCloudImageCallback) {

        ExecutorService executorService = newCachedThreadPool();
        try {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Loads the whole response body into memory. Any exception thrown here
                        // skips decryption and is reported through onFailed by the inner catch.
                        byte[] bytes = Utils.getUrlFileData(url);
                        Base64.encodeToString(bytes, Base64.NO_WRAP);
                        // Starts as the raw download, so an Encrypt value with no case below
                        // passes the bytes through undecrypted.
                        byte[] decryptData = bytes;
                        switch (encrypt) {
                            case AES128:
                                decryptData = AESUtils.AESDecode(secretkey, bytes);
                                break;
                            // For AES256 the same secretkey is passed as both the key and the
                            // third argument of AESDecode256.
                            case AES256:
                                decryptData = AESUtils.AESDecode256(secretkey, bytes, secretkey);
                                break;
                        }
                        // BitmapFactory returns null when the bytes are not a decodable image. In
                        // that case onSuccess receives a null Bitmap instead of onFailed being
                        // called.
                        final Bitmap bitmap = getPicFromBytes(decryptData, null);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onGetCloudImageCallback.onSuccess(bitmap);
                            }
                        });
                    } catch (final Exception e) {
                        // A failure in download, decryption or decoding is passed to the callback
                        // on the main thread.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onGetCloudImageCallback.onFailed(e);
                            }
                        });
                        e.printStackTrace();

                    }
                }
            });
        } catch (final Exception e) {
            // This outer catch covers the execute call itself, for example a
            // RejectedExecutionException. Exceptions raised inside run are handled by the inner
            // catch.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onGetCloudImageCallback.onFailed(e);
                }
            });
            e.printStackTrace();
        }


    }

    /**
     * Shared by all image fetches and created lazily on first use.
     */
    private static ExecutorService executorService;

    /**
     * Configured like a cached pool: no core threads, no upper bound, and idle threads end after
     * 60 seconds. The SynchronousQueue hands each task directly to an idle or new thread instead
     * of queueing it, so concurrent fetches do not wait behind one another.
     */
    public static ExecutorService newCachedThreadPool() {
        if (executorService == null) {
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue());
        }
        return executorService;
    }


    /**
     * Returns null for null bytes. When opts is given it is passed to BitmapFactory; otherwise the
     * default decode settings are used.
     */
    public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
        if (bytes != null) {
            if (opts != null) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            } else {
                Base64.encodeToString(bytes, Base64.NO_WRAP);
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        }
        return null;
    }

    /**
     * Builds a bind code from the current time in whole seconds, followed by Utils.encode of
     * productKey, deviceName, pop_auth_code and that same seconds value joined together. For
     * example, 5,000 ms after the epoch gives a seconds value of 5, so the result is "5" followed
     * by the encoding of productKey+deviceName+pop_auth_code+"5".
     */
    public String getBindCode(String productKey, String deviceName, String pop_auth_code) {
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        String s = currentTimeMillis + Utils.encode(productKey + deviceName + pop_auth_code + currentTimeMillis);
        return s;
    }

    /**
     * Double-checked locking. The outer check avoids taking the lock once the instance exists. The
     * inner check, made under the lock, stops two racing first callers from each creating an
     * instance.
     */
    public static QilManager getInstance() {
        if (qIotSDKHelper == null) {
            synchronized (QilManager.class) {
                if (qIotSDKHelper == null) {
                    qIotSDKHelper = new QilManager();
                }
            }
        }
        return qIotSDKHelper;
    }

    /**
     * Set by init and read by initQIotLinkAndPlayerConfig and startService for the cache
     * directory, device id and video service.
     */
    private Application context;

    /**
     * Same as init with no config. No app key or secret is stored, no fast connect is initialized,
     * and the video log path falls back to the cache directory.
     */
    public void init(Application context) {
        init(context, null);
    }

    /**
     * The context and mainHandler are stored before the config request, because the success path
     * (initQIotLinkAndPlayerConfig, startService) and getCloudImageWithMessageURLString read them.
     * When a config is given, the app key and secret are stored before
     * getConfigInfoCompletionCallback is issued.
     */
    public void init(final Application context, final QIotLinkInitConfig config) {
        this.context = context;
        QVSsdk.init(context.getApplicationContext(), "", "");
        CrashHandler.getInstance().init(context);
        QilManagerConfig.setContext(context.getApplicationContext());
        if (config != null) {
            QilManagerConfig.setAppKey(config.getAppKey());
            QilManagerConfig.setAppSecret(config.getAppSecret());
        }
        mainHandler = new Handler(Looper.getMainLooper());
        // The request is asynchronous: init returns before the config arrives, and only onSuccess
        // continues the setup. onError and onFailure do nothing, so after a failed request the
        // static region and ports keep their defaults, the player SDK is not initialized and the
        // video service is not started.
        getConfigInfoCompletionCallback(new MyCallBack() {

            @Override
            public void onSuccess(String model) {
                // The model string is parsed as JSON into ConfigBean. Malformed JSON makes Gson
                // throw out of this callback before any setting is changed.
                ConfigBean configBean = new Gson().fromJson(model, ConfigBean.class);
                LogUtils.e("xxxxxxxxxxxxxxxxxxxxxx", "获取的配置信息:" + model);
                initQIotLinkAndPlayerConfig(config, configBean);
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onLoadingBefore(Request request) {
            }

        });
    }

    private void initQIotLinkAndPlayerConfig(final QIotLinkInitConfig config, final ConfigBean configBean) {
        // Only a response code of 0 applies the config; any other code is just logged.
        if (configBean.getCode() == 0) {
            ////////////////////初始化QIotLink及QIotLink配置
            gRegion = configBean.getData().getFastnet().getRegion();
            // The ports arrive as strings. A value that is not a decimal integer makes parseInt
            // throw NumberFormatException. gRegion and any earlier port are then already updated,
            // while later ports and the player SDK are left untouched.
            gIotTlsPort = Integer.parseInt(configBean.getData().getFastnet().getIot_tls_port());
            gIotPort = Integer.parseInt(configBean.getData().getFastnet().getIot_port());
            gFcTlsPort = Integer.parseInt(configBean.getData().getFastnet().getFc_tls_port());

            // Fast connect is initialized only if the caller supplied a config holding a fast
            // connect object. That object receives the same fastnet section as the ports above.
            if (config != null && config.getOpenFastConnect() != null) {
                config.getOpenFastConnect().init(configBean.getData().getFastnet());
            }

            ////////////////////初始视频播放配置及播放启动配置配置

            debugUtils = new DebugUtils();
            // Applies the logging choice saved by any earlier setCanLog. Later setCanLog calls
            // reach this DebugUtils through the non-null check there.
            setPlayerDebug(canLog, logLevel);

            // enable_cloud_control and the business id are fixed options. They are handed to the
            // SDK through setOptions together with the log path.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("enable_cloud_control", 1);
            map.put("qhvc_key_businessid", "godsees");
            String logRootPath;
            // With no config or an empty root, the log directory is cacheDir/log/video/; otherwise
            // it is root/video/, so a root of /sdcard/app gives /sdcard/app/video/. The directory
            // tree is created before the path is handed to the SDK.
            if (config == null || TextUtils.isEmpty(config.getLogRootPath())) {
                logRootPath = context.getCacheDir() + File.separator + "log" + File.separator + "video" + File.separator;
            } else {
                logRootPath = config.getLogRootPath() + File.separator + "video" + File.separator;
            }
            makeMoreDir(logRootPath);
            map.put("qhvc_key_log_path", logRootPath);//日志路径

            // The app id comes from the server config. The user id and machine id are both set to
            // DeviceIDUtils.getIMEI2, the same id that startService passes to QHVCNetGodSees.
            QHVCSdkConfig.Builder builder = new QHVCSdkConfig.Builder(context)
                    .setAppId(configBean.getData().getVideo_appid())
                    .setAppVersion("1.0")//版本号使用此字段，可用于SDK日志上报的版本号字段
                    .setUserId(DeviceIDUtils.getIMEI2(context))//传递用使用具有唯一性标识用户信息，可用于SDK日志上报的用户id字段
                    .setMachineId(DeviceIDUtils.getIMEI2(context))//传递用使用描述客户端的个体化标识，可用于SDK日志上报的机器id字段
                    .setDebugUtils(debugUtils)
                    .setOptions(map);
            // The app id is also stored in QHVCConfig, because startService reads it from there
            // rather than from configBean.
            QHVCConfig.setAppId(configBean.getData().getVideo_appid());
            QHVCConfig.setIsInit(true);
            // QHVCSdk is initialized synchronously on the thread delivering onSuccess, before the
            // service thread below is started.
            QHVCSdk.getInstance().init(builder.build());

            ////////启动视频云服务
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The video service starts on its own thread after a 500 ms pause
                        // following QHVCSdk.init. An interrupt only shortens the pause, and
                        // startService still runs.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    startService();
                }
            }).start();
        } else {
            LogUtils.e("xxxxxxxxxxxxxxxxxxxxxx", "获取的配置信息失败code:" + configBean.getCode());
        }
    }

    /**
     * Creates a directory and its missing parents by recursing up to the first ancestor that
     * exists. For /a/b/c with only /a present, the recursion reaches /a and returns true, then
     * /a/b and /a/b/c are created on the way back. It returns false for an empty path or when the
     * mkdirs for this path fails. If a parent could not be made, this level skips mkdirs and
     * returns true, and it also returns true when the folder already exists or an exception was
     * caught.
     */
    public static boolean makeMoreDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File folder = new File(path);
        try {
            if (!folder.exists()) {
                if (makeMoreDir(folder.getParentFile().getPath())) {
                    return folder.mkdirs();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Login is judged only by a non-empty token in QilManagerConfig; the token is not checked with
     * the server.
     */
    public boolean isHasLogin() {
        return !TextUtils.isEmpty(QilManagerConfig.getTOKEN());
    }

    public void setToken(String cid) {
        DeviceHelper.getInstance().setToken(cid);
    }

    /**
     * Switches four log systems together: the SDK's own log wrapper, LogUtil, the MQTT log wrapper
     * and Logger. The choice is stored, so the player debug settings are applied now if the player
     * SDK is configured, or later when initQIotLinkAndPlayerConfig runs.
     */
    public void setCanLog(boolean canLog, ELogLevelType logLevel) {
        this.canLog = canLog;
        this.logLevel = logLevel;
        LogUtils.setLogcatLog(canLog);
        LogUtil.setAndroidLog(canLog);
        com.qihoo.mqtt.util.LogUtils.setLogable(canLog);
        if (canLog) {
            Logger.enable();
        } else {
            Logger.disable();
        }
        if (debugUtils != null) {
            setPlayerDebug(canLog, logLevel);
        }
    }

    /**
     * Applies one level to the player, transport and network logs. debugUtils must be non-null;
     * setCanLog checks for this, and initQIotLinkAndPlayerConfig assigns it just before the call.
     */
    private void setPlayerDebug(boolean canLog, ELogLevelType logLevel) {
        debugUtils.setWriteLogs(canLog).setPlayerLogLevel(logLevel.getLevel()).setTransportLogLevel(logLevel.getLevel()).setNetLogLevel(logLevel.getLevel());
    }

    public void initFastConnect() {
    }

    /**
     * QType is kept in QilManagerConfig rather than in this object, so the getter and setter share
     * state with any other code reading QilManagerConfig.
     */
    public QType getQType() {
        return QilManagerConfig.getQType();
    }

    public void setQType(QType type) {
        QilManagerConfig.setQType(type);
    }

    //启动视频云服务
    public void startService() {
        // Reads the context stored by init and the app id stored by initQIotLinkAndPlayerConfig,
        // so it depends on both having run.
        Map<String, Object> configOptions = new HashMap<>();
        configOptions.put("qhvc_net_param_cache_size", CACHE_SIZE);
        configOptions.put("qhvc_net_param_use_internal_signaling", 3);

        String key_log_path = Utils.getTestKeyLogPath(context);
        QHVCNetGodSees.startService(context, key_log_path,
                DeviceIDUtils.getIMEI2(context),
                QHVCConfig.getAppId(),
                configOptions,
                new QHVCNetGodSees.OnGodSeesCompletionListener() {
                    // The outcome is only logged; nothing is retried or reported to the app.
                    @Override
                    public void onSuccess() {
                        LogUtils.e("xxxxxxxxxxxxxxxxxxxxxx", "启动视频云服务成功");
                    }

                    @Override
                    public void onFailed(int errCode, String errMsg) {
                        LogUtils.e("xxxxxxxxxxxxxxxxxxxxxx", "启动视频云服务失败errCode:" + errCode + ";errMsg:" + errMsg);
                    }
                }
        );
    }

    /**
     * The ShareInterface methods below forward to DeviceHelper like the rest, and shareTime may be
     * null.
     */
    @Override
    public void createPhoneDeviceShare(String productKey, String deviceName, String phone, @Nullable Integer shareTime, MyCallBack myCallBack) {
        DeviceHelper.getInstance().createPhoneDeviceShare(productKey, deviceName, phone, shareTime, myCallBack);
    }

    @Override
    public void createEmailDeviceShare(String productKey, String deviceName, String email, @Nullable Integer shareTime, MyCallBack myCallBack) {
        DeviceHelper.getInstance().createEmailDeviceShare(productKey, deviceName, email, shareTime, myCallBack);
    }

    @Override
    public void getDeviceShareList(Map<String, String> parameters, MyCallBack myCallBack) {
        DeviceHelper.getInstance().getDeviceShareList(parameters, myCallBack);
    }

    @Override
    public void cancelDeviceShare(String productKey, String deviceName, MyCallBack myCallBack) {
        DeviceHelper.getInstance().cancelDeviceShare(productKey, deviceName, myCallBack);
    }

    @Override
    public void getAcceptDeviceShareListWithCompletion(MyCallBack myCallBack) {
        DeviceHelper.getInstance().getAcceptDeviceShareListWithCompletion(myCallBack);
    }

    @Override
    public void agreeAcceptDeviceShare(String productKey, MyCallBack myCallBack) {
        DeviceHelper.getInstance().agreeAcceptDeviceShare(productKey, myCallBack);
    }

    @Override
    public void refuseAcceptDeviceShare(String productKey, MyCallBack myCallBack) {
        DeviceHelper.getInstance().refuseAcceptDeviceShare(productKey, myCallBack);
    }

    /**
     * Returns a fixed version string.
     */
    public String getSDKVersion() {
        return "1.3.1";
    }
}
