/*
 * Static helpers for the device-id code. They read Android ID, device id and serial number from
 * LDSdk, turning every failure or null into an empty string, and they also do MD5 hashing, merge
 * ids from a DeviceIdStore, check permissions and write debug logs gated by QHDevice.debugEnabled.
 * getDeviceIdWithRetry polls the device id with a retry budget taken from QHDevice.cacheMinutes,
 * and getOrCreateM2Id caches a combined hash in preferences under M2.
 */
package com.qh360.fdc.qhdeviceid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo360.ld.sdk.LDSdk;

import java.io.Closeable;
import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DeviceInfoUtils {

    /**
     * Core size 0, at most one thread and an unbounded queue, so tasks run one at a time in
     * submission order.
     */
    public static ExecutorService executor = new ThreadPoolExecutor(0, 1,
            0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());


    /**
     * get Android ID
     */
    public static String getAndroidId(final Context context) {
        // Any exception from LDSdk or a null result becomes an empty string, so callers never get
        // null.
        String androidId = null;
        try {
            androidId = LDSdk.getAndroidId();
        } catch(Exception e) {
            logDebug("QHDevice", "getAndroidId", e);
        }
        if (null == androidId) {
            androidId = "";
        }
        return androidId;
    }

    /**
     * XORs each char with the three-char key, repeating it by position; feeding the output back in
     * restores the input.
     */
    public static String xorTransform(String input) {
        char[] key = {'K','E','Y'};
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            builder.append((char) (input.charAt(i) ^ key[(i % key.length)]));
        }

        return builder.toString();
    }

    /**
     * Android ID goes first and is added even when empty. Each stored value is then split on
     * commas, and each non-empty id not yet listed is appended: values a,b and b,,c give
     * [androidId, a, b, c].
     */
    public static ArrayList<String> collectIds(Context appContext, DeviceIdStore store) {
        ArrayList<String> lstList = new ArrayList<>();
        lstList.add(DeviceInfoUtils.getAndroidId(appContext));
        Map<String, String> kv = store.getAll();
        for (String k : kv.keySet()) {
            String ids = kv.get(k);
            String[] strs = ids.split(",");
            for (String id : strs) {
                if (!TextUtils.isEmpty(id) && !lstList.contains(id)) {
                    lstList.add(id);
                }
            }
        }
        return lstList;
    }

    public static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch(Throwable th) {
                logDebug("QHDevice", "", null);
            }
        }
    }

    public static void logDebug(String tag, String msg, Throwable e) {
        if (!QHDevice.debugEnabled) {
            return;
        }
        Log.d("QHDevice_" + tag, msg, e);
    }

    private static PackageManager packageManager;

    /**
     * Caches the PackageManager from the first context; any throwable yields false.
     */
    public static boolean hasPermission(Context context, String permission) {
        try {
            if (packageManager == null) {
                packageManager = context.getPackageManager();
            }
            return packageManager.checkPermission(permission, context.getPackageName())
                    == PackageManager.PERMISSION_GRANTED;
        } catch(Throwable e) {
            return false;
        }
    }

    /**
     * 返回DeviceId
     */
    private static String getDeviceIdRaw(Context context) {
        String deviceId = null;
        try {
            deviceId = LDSdk.getDeviceId();
        } catch(Exception e) {
            logDebug("QHDevice", "getDeviceId", e);
        }
        if (null == deviceId) {
            deviceId = "";
        }
        return deviceId;
    }

    /**
     * True if the path is already a directory or mkdirs creates it; false if a non-directory
     * exists there or creation fails.
     */
    public static boolean ensureDirectory(final String path) {
        final File file = new File(path);
        if (file.isDirectory()) {
            return true;
        }
        if (!file.exists()) {
            return file.mkdirs();
        }
        return false;
    }

    /**
     * The retry count is cacheMinutes / 2 and applies only off the main thread, with a 2-second
     * sleep after each empty read. With cacheMinutes 10 there are up to 6 reads and about 12
     * seconds of sleep; cacheMinutes 0 or the main thread gives exactly one read.
     */
    public static String getDeviceIdWithRetry(final Context context) {
        int retries = QHDevice.cacheMinutes / 2;
        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper(); // main thread?
        String deviceId;
        int count = 0;
        do {
            deviceId = getDeviceIdRaw(context);
            ++count;
            if (TextUtils.isEmpty(deviceId) && retries > 0 && !isMainThread) {
                try {
                    Thread.sleep(2000);
                    DeviceInfoUtils.logDebug("QHDevice", "sleep 2000 毫秒", null);
                } catch(Throwable e) {
                }
            }
        } while (TextUtils.isEmpty(deviceId) && count <= retries && !isMainThread);
        return null == deviceId ? "" : deviceId;
    }

    /**
     * Lowercase hex with each byte padded to two digits, so 0x0A becomes 0a and the result is
     * always 32 chars. Any failure returns the literal md5error.
     */
    public static String md5(final String plain) {
        try {
            final MessageDigest digester = MessageDigest.getInstance("MD5");
            digester.update(plain.getBytes("UTF-8"));
            byte[] dg = digester.digest();
            StringBuilder buf = new StringBuilder(64);
            for (int i = 0; i < dg.length; ++i) {
                int v = dg[i] & 0xFF;
                if (v < 0x10) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(v));
            }
            return buf.toString();
        } catch(final Throwable e) {
            e.printStackTrace();
            return "md5error";
        }
    }

    /**
     * Returns the stored M2 value when one exists. Otherwise it hashes the device id, Android ID
     * and serial joined together, stores the hash and returns it, so the value is fixed after the
     * first success. Any throwable yields an empty string.
     */
    public static String getOrCreateM2Id(Context context) {
        try {
            String m2 = PrefsHelper.getString(context, "M2", "");
            if (!TextUtils.isEmpty(m2)) {
                return m2;
            } else {
                m2 = md5(getDeviceIdWithRetry(context) + getAndroidId(context) + getSerialNo(context));
                PrefsHelper.put(context, "M2", m2);
                return m2;
            }
        } catch (Throwable ex) {
        }
        return "";
    }

    @SuppressLint("MissingPermission")
    public static String getSerialNo(final Context context) {
        String serial = null;
        try {
            serial = LDSdk.getSerial();
        } catch(Exception e) {
            logDebug("QHDevice", "getSerialNo", e);
        }
        if (null == serial) {
            serial = "";
        }
        return serial;
    }

}
