/*
 * Keeps process-wide SDK settings in static fields and assembles a map of common parameters that
 * includes an MD5 sign value. setContext, setAppKey and setAppSecret have to run first, because
 * getCommonParameters reads the stored Context, key and secret directly. Each call takes a fresh
 * second-based timestamp and a 20-character nonce from getStringRandom, and hashes them with
 * MD5Util together with m2 and the key pair. It then adds device, network (getAPNType), locale and
 * time-zone (getTimeZone) fields. The token type, stream type and token held here are plain shared
 * values with no checks.
 */
package com.qihoo.qiotlink.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.qihoo.qiotlink.bean.QType;
import com.qihoo.qiotlink.utils.MD5Util;
import com.qihoo.sdk.report.QHStatAgent;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

public class QilManagerConfig {

    private static final String TAG = "QilManagerConfig";

    /**
     * Kept for the process lifetime. getCommonParameters throws a NullPointerException if it was
     * never set, while getVersion catches that and falls back to "1.0.0".
     */
    private static Context CONTEXT;
    private static String APP_KEY;
    private static String APP_SECRET;

    /***************************************玩播配置 start********************************************************************/
    public static final int QHVC_NET_GODSEES_STREAM_TYPE_MAIN = 1; //高清流
    public static final int QHVC_NET_GODSEES_STREAM_TYPE_DEPUTY = 2;   //流畅流
    public static final int QHVC_NET_GODSEES_STREAM_TYPE_THIRD = 3;   //超清流

    /**
     * Public and mutable, so it can be changed directly as well as via setQType; it defaults to
     * TOKEN.
     */
    public static QType qType1 = QType.TOKEN;
    /**
     * Defaults to the main stream (1). The setter stores any int without checking it against the
     * three constants.
     */
    private static int qhvcSessionStreamType = QHVC_NET_GODSEES_STREAM_TYPE_MAIN;//需要拉取的码流
    //玩播未初始化时候需要传的值
    private static String TOKEN = "";

    public static QType getQType() {
        return qType1;
    }

    public static void setQType(QType qType) {
        QilManagerConfig.qType1 = qType;
    }

    public static int getQhvcSessionStreamType() {
        return qhvcSessionStreamType;
    }

    public static void setQhvcSessionStreamType(int qhvcSessionStreamType) {
        QilManagerConfig.qhvcSessionStreamType = qhvcSessionStreamType;
    }

    public static String getTOKEN() {
        return TOKEN;
    }

    public static void setTOKEN(String TOKEN) {
        QilManagerConfig.TOKEN = TOKEN;
    }
    /***************************************玩播配置 end********************************************************************/

    public static Context getContext() {
        return CONTEXT;
    }

    public static void setContext(Context mContext) {
        QilManagerConfig.CONTEXT = mContext;
    }

    /**
     * Builds a new raw HashMap with String keys and values on every call, so each result has its
     * own timestamp and nonce.
     */
    public static HashMap<String, String> getCommonParameters() {
        String language = getContext().getResources().getConfiguration().locale.getLanguage();
        // Seconds, not milliseconds. The same value is hashed into sign and sent as sign_ts, so
        // both must come from this one variable.
        long timestamp = System.currentTimeMillis() / 1000;
        String signNo = getStringRandom(20);
        // m2 from the QHStatAgent reporting library is used both as its own parameter and inside
        // the signature.
        String M2 = QHStatAgent.getM2(getContext());
        HashMap map = new HashMap();
        map.put("m2", M2);
        map.put("appkey", getAppKey());
        map.put("appver", getVersion());
        map.put("sdkver", getSDKVersion());
        map.put("app_type_id", "1");
        // Signature is the MD5 of appKey + m2 + timestamp + nonce + appSecret concatenated in that
        // order; changing the order or any part changes the hash. The secret itself is not put in
        // the map.
        map.put("sign", MD5Util.getMD5code(getAppKey() + M2 + timestamp + signNo + getAppSecret()));
        map.put("sign_ts", "" + timestamp);
        map.put("sign_no", signNo);
        map.put("ci_brand", Build.BRAND);
        map.put("ci_model", Build.MODEL);
        map.put("ci_net", getAPNType(getContext()));
        map.put("ci_osver", Build.VERSION.RELEASE);
        // Language comes from the resource configuration but country from Locale.getDefault(), so
        // the two can differ; "zh" with "CN" gives "zh-CN".
        map.put("ci_lang", language + "-" + Locale.getDefault().getCountry());
        map.put("ci_cy", Locale.getDefault().getCountry());
        map.put("ci_tz", getTimeZone());
        return map;
    }

    /**
     * Whole-hour UTC offset. Moving the Calendar back by ZONE_OFFSET and subtracting that from the
     * current millis leaves the offset plus a few elapsed ms. At UTC+8, diff is about 28800000 ms,
     * so diffHours is 8 and the result is "UTC+8". Daylight saving is not included, since only
     * ZONE_OFFSET is subtracted.
     */
    private static String getTimeZone() {
        Calendar cal = Calendar.getInstance();//获取当前日期
        cal.add(Calendar.MILLISECOND, -cal.get(Calendar.ZONE_OFFSET));
        Long milliseconds1 = cal.getTimeInMillis();
        Long milliseconds2 = System.currentTimeMillis();
        Long diff = milliseconds2 - milliseconds1;
        Long diffHours = diff / (60 * 60 * 1000);

        // Only positive hours take the plus branch, so a zero offset yields "UTC-0".
        if (diffHours > 0) {
            return "UTC+" + diffHours.intValue();
        } else {
            return "UTC-" + (-diffHours.intValue());
        }
    }

    /**
     * Labels the active network. Wi-Fi gives "WIFI". On mobile, LTE gives "4G", UMTS gives "3G"
     * when not roaming, subtype 20 gives "5G", and anything else, including roaming UMTS, gives
     * "2G". No active network, or any other network type, returns an empty string.
     */
    private static String getAPNType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        String netType = "";
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = "WIFI";
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = networkInfo.getSubtype();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (nSubType == TelephonyManager.NETWORK_TYPE_LTE) {
                netType = "4G";
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    && !telephonyManager.isNetworkRoaming()) {
                netType = "3G";
            } else if (nSubType == 20) {
                netType = "5G";
            } else {
                netType = "2G";
            }
        }
        return netType;
    }

    /**
     * Builds a nonce of length alphanumeric characters; length 0 returns an empty string.
     */
    private static String getStringRandom(int length) {
        String val = "";
        Random random = new SecureRandom();

        //参数length，表示生成几位随机数
        for (int i = 0; i < length; i++) {

            // A SecureRandom coin picks letter or digit for each position. For letters, a second
            // coin picks base 65 ('A') or 97 ('a'), and nextInt(26) adds the offset, so 97 + 2
            // gives 'c'.
            String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
            //输出字母还是数字
            if ("char".equalsIgnoreCase(charOrNum)) {
                //输出是大写字母还是小写字母
                int temp = random.nextInt(2) % 2 == 0 ? 65 : 97;
                val += (char) (random.nextInt(26) + temp);
            } else if ("num".equalsIgnoreCase(charOrNum)) {
                val += String.valueOf(random.nextInt(10));
            }
        }
        return val;
    }

    /**
     * Reads the host app's versionName from the package manager; any exception, including an unset
     * context, returns "1.0.0".
     */
    public static String getVersion() {
        try {
            PackageInfo e = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            return e.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "1.0.0";
        }
    }

    public static final String getAppSecret() {
        return APP_SECRET;
    }

    public static void setAppKey(String appKey) {
        APP_KEY = appKey;
    }

    public static void setAppSecret(String appSecret) {
        APP_SECRET = appSecret;
    }

    public static final String getAppKey() {
        return APP_KEY;
    }

    /**
     * Hard-coded SDK version string, reported as sdkver by getCommonParameters.
     */
    private static final String version = "1.2.0_beta_202105081006";

    public static String getSDKVersion() {
        return version;
    }

}
