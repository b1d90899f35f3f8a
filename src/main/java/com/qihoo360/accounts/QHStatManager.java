/*
 * Wraps the statistics agent and adds an opt-in request/response trace log. init must run first,
 * since it stores the Application used by every method that takes no Context and prepares
 * LogFileHelper. onReqEvent writes each request with a random trace id, and onResEvent writes only
 * failed responses under that same id. uploadRequestTraceLog reads the stored entries back and
 * sends them as one event. A SharedPreferences flag switches both writers on or off.
 */
package com.qihoo360.accounts;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.qh360.fdc.qhdeviceid.QHDevice;
import com.qh360.fdc.report.QHConfig;
import com.qh360.fdc.report.QHStatAgent;
import com.qihoo360.accounts.api.util.NetCheckUtil;
import com.qihoo360.ld.sdk.LDConfig;
import com.qihoo360.ld.sdk.LDSdk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 360统计工具类
 */
public class QHStatManager {

    private static Application mApplication;
    private static QHStatManager mQhStatManager;

    public static QHStatManager getInstance() {
        if (mQhStatManager == null) {
            mQhStatManager = new QHStatManager();
        }
        return mQhStatManager;
    }

    public static void init(Application app, String appkey, String versionName, String channel) {

        mApplication = app;

        // Any Throwable from this SDK's setup is ignored, so the statistics agent is still
        // initialized.
        try {
            LDConfig config = new LDConfig().setAppkey(appkey);
            LDSdk.init(app, config);
        } catch (Throwable e) {
        }

        QHConfig.setAppkey(app.getApplicationContext(), appkey);
        QHConfig.setVersionName(versionName);  //设置app的版本
        QHConfig.setFileNameUseAppkey(true); // 是否在文件名中增加appkey的信息

        Boolean disabled = Boolean.FALSE;
        QHConfig.addPermissionControl("android.permission.READ_PHONE_STATE", disabled);  //禁用READ_PHONE_STATE权限
        QHDevice.addPermissionControl("android.permission.READ_PHONE_STATE", disabled);  // 禁用READ_PHONE_STATE权限

        QHStatAgent.init(app.getApplicationContext());  //初始化统计

        // 关闭Activity页面时长统计
        QHStatAgent.openActivityDurationTrack(app, false);

        QHStatAgent.setChannel(app.getApplicationContext(), channel);  //设定渠道日志。
        QHStatAgent.registerActivity(app);  //注册Activity生命周期回调
        QHStatAgent.onError(app);  //开启捕获错误日志功能
        // Places the log directory under this app's cache dir and starts the writer thread;
        // without this step trace writes are dropped.
        LogFileHelper.prepare(app); // log

    }

    /**
     * 设置 打包时使用的app版本号。
     */
    public QHStatManager setVersionName(String versionName) {
        QHConfig.setVersionName(versionName);  //设置app的版本
        return this;
    }

    /**
     * 设定渠道日志
     */
    public QHStatManager setChannel(Context c, String channel) {
        QHStatAgent.setChannel(c, channel);
        return this;
    }


    /**
     * 页面进入，埋点
     */
    public void onPageStart(Context mCtx, String pageName) {
        QHStatAgent.onPageStart(mCtx, pageName);
    }

    /**
     * 页面离开，埋点
     */
    public void onPageEnd(Context mCtx, String pageName) {
        QHStatAgent.onPageEnd(mCtx, pageName);
    }

    /**
     * 错误记录
     */
    public void onError(Context c, String str) {
        QHStatAgent.onError(c, str);
    }


    /**
     * 页面进入，埋点
     */
    public void onPageStart(String pageName) {
        // Uses the Application stored by init, so init must have run.
        QHStatAgent.onPageStart(mApplication, pageName);
    }

    /**
     * 页面离开，埋点
     */
    public void onPageEnd(String pageName) {
        QHStatAgent.onPageEnd(mApplication, pageName);
    }

    /**
     * 错误记录
     */
    public void onError(String str) {
        QHStatAgent.onError(mApplication, str);
    }


    // 普通事件
    public void onEvent(Context context, String eventName, HashMap<String, String> map) {
        QHStatAgent.onEvent(context, eventName, map);
    }

    // 普通事件
    public void onEvent(Context context, String eventName, String src) {
        HashMap<String, String> map = new HashMap<>();
        map.put("src", src);
        this.onEvent(context, eventName, map);
    }

    /**
     * Adds "src" to the caller's own map, changing it and replacing any earlier "src".
     */
    public void onEvent(Context context, String eventName, String src, HashMap<String, String> map) {
        map.put("src", src);
        this.onEvent(context, eventName, map);
    }

    // 普通事件
    public void onEvent(String eventName) {
        // The configured channel serves as "src".
        String src = QHStatAgent.getChannel(mApplication);
        HashMap<String, String> map = new HashMap<>();
        map.put("src", src);
        onEvent(mApplication, eventName, map);
    }

    // 普通事件
    public void onEvent(String eventName, HashMap<String, String> map) {
        String src = QHStatAgent.getChannel(mApplication);
        map.put("src", src);
        onEvent(mApplication, eventName, map);
    }

    public String getM2(Context context) {
        return QHStatAgent.getM2(context);
    }


    /**
     * Returns null when logging is off. The id reads src_and_<n>_<millis>, with n = round((r + 1)
     * * 1000) for r in [0,1), so n falls in 1000..2000; r = 0.25 gives 1250. traceId is set before
     * the JSON puts, so it is returned even if writing fails. Pass it to onResEvent to pair the
     * entries.
     */
    public String onReqEvent(String request) {
        if (!isLogEnable()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String time = format.format(new Date());
        JSONObject reqObje = new JSONObject();
        String traceId = null;
        try {
            double rand = Math.random();
            long randNum = Math.round((rand + 1) * 1000);
            traceId = "src_and_" + randNum + "_" + System.currentTimeMillis();
            reqObje.put("traceid", traceId);
            reqObje.put("time", time);
            reqObje.put("req", request);
            LogFileHelper.write2File(reqObje.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return traceId;
    }

    public void onResEvent(String response, String traceId) {
        if (!isLogEnable()) {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String time = format.format(new Date());
        JSONObject resObj;
        try {
            resObj = new JSONObject(response);
            // optString yields "" for a missing errno, so only an explicit "0" skips logging; a
            // response that is not a JSON object throws and nothing is written.
            String errNo = resObj.optString("errno");
            //没有异常直接返回
            if ("0".equals(errNo)) {
                return;
            }
            String errMsg = resObj.optString("errmsg");
            JSONObject errObj = new JSONObject();
            errObj.put("traceid", traceId); // 与发送过去的时候一致就可以
            errObj.put("time", time);
            JSONObject object = new JSONObject();
            object.put("mobile", Build.BOARD + "  " + Build.MODEL);
            object.put("os", Build.VERSION.RELEASE);
            object.put("sdkversion", Build.VERSION.SDK_INT);
            if (mApplication != null) {
                object.put("net", NetCheckUtil.getNetTypeName(mApplication));
            }
            object.put("err", errMsg);
            // putOpt nests the device details under "error" next to the shared trace id and time.
            errObj.putOpt("error", object);
            LogFileHelper.write2File(errObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传错误日志
     */
    public void uploadRequestTraceLog() {
        // When log files exist, the callback runs on the log writer thread after the read. When
        // none exist, it runs on the calling thread with a status event. Either way, one
        // "trace_req_log" event carries the content.
        LogFileHelper.read2File(new LogFileHelper.ReadFileCallback() {
            @Override
            public void fileContent(String content) {
                HashMap<String,String> map = new HashMap<>();
                map.put("src", QHStatAgent.getChannel(mApplication));
                map.put("content", content);
                QHStatAgent.onEvent(mApplication, "trace_req_log", map);
            }
        });
    }

    /**
     * Ignored before init. commit writes the flag to storage before returning.
     */
    public void setLogEnable(boolean enable) {
        if (mApplication == null) {
            return;
        }
        SharedPreferences sp = mApplication.getSharedPreferences("loginfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("log_enable", enable);
        editor.commit();
    }

    /**
     * Off by default and before init; while off, onReqEvent and onResEvent do nothing.
     */
    public boolean isLogEnable() {
        if (mApplication == null) {
            return false;
        }
        SharedPreferences sp = mApplication.getSharedPreferences("loginfo", Context.MODE_PRIVATE);
        return sp.getBoolean("log_enable", false);
    }

    /**
     * Builds an entry shaped like onReqEvent's but only returns it; LogFileHelper uses it for its
     * status messages.
     */
    public static String formatEvent(String req) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String time = format.format(new Date());
        JSONObject reqObje = new JSONObject();
        try {
            double rand = Math.random();
            long randNum = Math.round((rand + 1) * 1000);
            reqObje.put("traceid", "src_and_" + randNum + "_" + System.currentTimeMillis());
            reqObje.put("time", time);
            reqObje.put("req", req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reqObje.toString();
    }
}
