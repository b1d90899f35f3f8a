/*
 * Runs an app-authorization check against a remote server and tracks the result as a status code.
 * authInvokeCheck reads the cloud-control config and, if authentication is enabled, starts a timer
 * that sets AUTH_NOT_INVOKED unless apiAuth has been called by then. apiAuth posts the appid with
 * time, token and random-number headers; commonHttpPost reads errno from the reply, sets
 * AUTH_FAILED on a nonzero value, and delivers results on the main thread, after which apiAuth
 * records a statistics event. authInvokeCheck has to run first, because apiAuth does nothing while
 * enableAuthenticate is still 0. setContext supplies the package name for the whitelist check and
 * the network type for statistics.
 */
package com.qihoo.livecloud.authentication;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.livecloud.network.HttpCallBack;
import com.qihoo.livecloud.network.LCHttpPost;
import com.qihoo.livecloud.network.LiveCloudHttpParam;
import com.qihoo.livecloud.sdk.QHVCSdk;
import com.qihoo.livecloud.sdk.QHVCSdkConfig;
import com.qihoo.livecloud.tools.CloudControlManager;
import com.qihoo.livecloud.tools.CloudControlTrans;
import com.qihoo.livecloud.tools.Logger;
import com.qihoo.livecloud.tools.MD5;
import com.qihoo.livecloud.tools.NetUtil;
import com.qihoo.livecloud.tools.Stats;
import com.qihoo.livecloud.tools.UrlSafeEncode;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class QHVCAppAuth {
    private static final String TAG = "QHVCAppAuth";

    /**
     * Static, so setDebug on any instance switches every instance between the development and
     * release hosts.
     */
    private static boolean DEBUG = false;

    private final String QHVCITL_RELEASE_ENV_ROOM_SERVER_URL = "https://auth.vcloud.example";
    private final String QHVCITL_DEV_ENV_ROOM_SERVER_URL = "http://203.0.113.108:8187";

    private final String AUTH_PATH = "/ApiAuth/getAppidInfo";

    /**
     * Bound to the main looper, so commonHttpPost delivers every callback on the main thread.
     */
    private Handler sHandler = null;
    private ScheduledExecutorService mExecutorService = null;
    private Context mContext;

    private final String AUTH_VERSION = "1.0";
    /**
     * Starts as AUTH_OK, so status stays OK until a server error or the invocation timer changes
     * it.
     */
    private int mAuthStatus = StatusCode.AUTH_OK;

    public QHVCAppAuth() {
        sHandler = new Handler(Looper.getMainLooper());
    }

    public static QHVCAppAuth getInstance() {
        return QHVCAppAuthHolder.instance;
    }

    public synchronized int getAuthStatus() {
        String packageName = getPackageName();
        // A whitelisted package always reports AUTH_OK, whatever status has been stored.
        boolean isWhiteList = Stats.localAuchCheck(packageName);
        Logger.i(TAG, TAG + ", authInvokeCheck,  isWhiteList:  " + isWhiteList + ", packageName: " + packageName);
        if (isWhiteList) {
            return StatusCode.AUTH_OK;
        }
        return mAuthStatus;
    }

    private synchronized void setAuthStatus(int authStatus) {
        this.mAuthStatus = authStatus;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public static class QHVCAppAuthHolder {
        /**
         * Created when the holder class is first loaded, which happens on the first getInstance
         * call.
         */
        private static QHVCAppAuth instance = new QHVCAppAuth();

        private QHVCAppAuthHolder() {
        }
    }

    public static interface ResultCallback<T> {

        public void onSuccess(T result);

        public void onFailed(int errcode, String errMsg);
    }

    public interface StatusCode {
        int AUTH_OK = 1;
        int AUTH_FAILED = -11001;
        int AUTH_NOT_INVOKED = -11002;
    }

    /**
     * Stays 0 until authInvokeCheck reads a nonzero value from config; while it is 0, apiAuth
     * returns without a request or a callback.
     */
    private int enableAuthenticate = 0;
    public void authInvokeCheck() {
        CloudControlTrans cloudControlTrans = CloudControlTrans.fromJsonString(CloudControlManager.getInstance().getConfigJson());
        // With no parsable config, enableAuthenticate keeps its previous value and the delay
        // defaults to 120 seconds.
        int authenticateDelay = 120;
        if (cloudControlTrans != null) {
            enableAuthenticate = cloudControlTrans.enable_authenticate;
            authenticateDelay = cloudControlTrans.authenticate_delay;
        }
        Logger.i(TAG, TAG + ", authInvokeCheck, enableAuthenticate: " + enableAuthenticate + " authenticateDelay: " + authenticateDelay);
        if (enableAuthenticate == 0) {
            return;
        }
        // Only a call made while no scheduler exists starts one; later calls leave the running
        // timer alone.
        if (mExecutorService == null) {
            mExecutorService = Executors.newScheduledThreadPool(1);
            // The first run comes after authenticateDelay seconds (120 by default) and shuts the
            // executor down, so in practice the timer fires once.
            mExecutorService.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // If apiAuth ran before the timer fired, the stored status is left as it is.
                    if (!invokedAuthAPI.get()) {
                        setAuthStatus(StatusCode.AUTH_NOT_INVOKED);
                    }
                    releaseExecutorService();
                }
            }, authenticateDelay, authenticateDelay, TimeUnit.SECONDS);
        }
    }

    private synchronized void releaseExecutorService() {
        // Runs on a separate thread because this is called from the executor's own task, and
        // awaiting termination there would wait on the running task itself. Nulling the field
        // afterwards lets a later authInvokeCheck start a new timer.
        new Thread() {
            public void run() {
                if (mExecutorService != null) {
                    mExecutorService.shutdown();
                    try {
                        mExecutorService.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mExecutorService = null;
                }
            };
        }.start();
    }

    public void setDebug(boolean isDebug) {
        this.DEBUG = isDebug;
    }

    private void auhtDot(String appid, String token, long time, int random, int errCode, String errMsg) {
        // Session key is an MD5 of the current time plus a random int, giving each report its own
        // session.
        String session = MD5.encryptMD5(String.valueOf(System.currentTimeMillis()) + String.valueOf(new Random().nextInt()));
        Map<String, String> props = new HashMap<String, String>();
        props.put("appid", appid);
        props.put("token", token);
        props.put("time", "" + time);
        props.put("random", "" + random);
        props.put("errmsg", errMsg);

        QHVCSdkConfig config = QHVCSdk.getInstance().getConfig();
        // userId is empty when the SDK has no config; the network type falls back to "unknow" when
        // no context is set.
        String userId = (config != null) ? config.getUserId() : "";
        Stats.sessionStart(session, userId, "QHVC_auth", mContext != null ? NetUtil.getNetworkTypeName(mContext) : "unknow",
                UrlSafeEncode.encode(appid + token + time + random),
                null);
        // A success is reported with code 0 and the message "non"; a failure passes through the
        // server or transport code.
        Stats.notifyCommonStat(session, "aksk_auth", 413,
                errCode, // error-code
                props);
        // Each report opens a session, sends one stat, then stops and destroys it.
        Stats.sessionStop(session);
        Stats.sessionDestroy(session);
    }

    private AtomicBoolean invokedAuthAPI = new AtomicBoolean(false);
    public void apiAuth(final String appid, final String token, final long time, final int random, final ResultCallback<String> callback) {
        Logger.i(TAG, TAG + ", apiAuth, appId: " + appid + " authTime: " + time + " randomNum: " + random);
        if (enableAuthenticate == 0) {
            return;
        }
        // Set before the request, so the timer will not mark AUTH_NOT_INVOKED even if this request
        // later fails.
        invokedAuthAPI.set(true);
        String urlPath = getServerRoomServerUrl() + AUTH_PATH;
        commonHttpPost(urlPath, appid, token, time, random, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Logger.i(TAG, "apiAuth(), onSuccess, result: " + result);
                if (callback != null) {
                    callback.onSuccess(result);
                }
                auhtDot(appid, token, time, random, 0, "non");
            }
            @Override
            public void onFailed(int errcode, String errmsg) {
                Logger.i(TAG, "apiAuth(), onFailed, errCode: " + errcode + " errMessage: " + errmsg);
                if (callback != null) {
                    callback.onFailed(errcode, errmsg);
                }
                auhtDot(appid, token, time, random, errcode, errmsg);
            }
            @Override
            public void onProgressAdd(int value) {
            }
        });
    }

    private String getServerRoomServerUrl() {
        // A livecloud.auth.host system property overrides the host; otherwise DEBUG picks the
        // development or release URL.
        return System.getProperty("livecloud.auth.host", DEBUG == true ? QHVCITL_DEV_ENV_ROOM_SERVER_URL : QHVCITL_RELEASE_ENV_ROOM_SERVER_URL);
    }

    private synchronized String getPackageName() {
        try {
            if (mContext != null) {
                // Any exception during the lookup is logged and null is returned, as it is when no
                // context is set.
                PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                return packageInfo.packageName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void commonHttpPost(String urlPath, String appid, String token, long time, int random, HttpCallBack callback) {
        // The body carries only the appid; time, version, token and random number travel as
        // request headers.
        HashMap<String, String> postMap = new HashMap<>();
        postMap.put("appid", appid);

        HashMap<String, String> proList = new HashMap<>();
        proList.put("Auth-Time", "" + time);
        proList.put("Auth-Ver", AUTH_VERSION);
        proList.put("Authorization", token);
        proList.put("Rand-Num", "" + random);

        LiveCloudHttpParam httpParam = new LiveCloudHttpParam();
        httpParam.setPostParameter(postMap);
        httpParam.setRequestProperty(proList);
        LCHttpPost lcHttpPost = new LCHttpPost(urlPath, httpParam, new HttpCallBack() {
            @Override
            public void onSuccess(final String result) {

                // With a null callback the reply is not parsed and auth status is not updated,
                // even on a server error.
                if (callback == null) {
                    return;
                }

                int errCode = 0;
                String errMsg = null;
                try {
                    JSONObject results = new JSONObject(result);
                    // A missing errno counts as 0, and a non-JSON body leaves errCode at 0, so
                    // both are treated as success.
                    errCode = results.optInt("errno", 0);
                    errMsg = results.optString("errmsg");
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }

                if (errCode == 0) {
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } else {
                    // Status is set and the timer released before the failure is posted to the
                    // main thread.
                    setAuthStatus(StatusCode.AUTH_FAILED);
                    releaseExecutorService();
                    final int finalErrCode = errCode;
                    final String finalErrMsg = errMsg;
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(finalErrCode, finalErrMsg);
                        }
                    });
                }
            }

            @Override
            public void onFailed(int errcode, String errmsg) {
                // The transport error text may be a JSON body; its errno and errmsg replace the
                // transport values when present, and non-JSON text keeps the originals. Transport
                // failures do not change auth status.
                try {
                    JSONObject jsonObj = new JSONObject(errmsg);
                    if (jsonObj.has("errno")) {
                        errcode = jsonObj.optInt("errno");
                    }
                    if (jsonObj.has("errmsg")) {
                        errmsg = jsonObj.optString("errmsg");
                    }
                } catch (Throwable e) {
                }
                final int final_errcode = errcode;
                final String final_errmsg = errmsg;
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailed(final_errcode, final_errmsg);
                        }
                    }
                });
            }

            @Override
            public void onProgressAdd(final int value) {
                // Progress values are also forwarded to the callback on the main thread.
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onProgressAdd(value);
                        }
                    }
                });
            }
        });
        lcHttpPost.post();
    }
}
