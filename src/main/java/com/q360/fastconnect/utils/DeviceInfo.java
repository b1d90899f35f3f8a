/*
 * Collects information about the running Android device: a one-line summary of Build fields, and
 * an MD5-based identifier cached in private SharedPreferences. The identifier is derived from the
 * Android ID and the ro.serialno system property, with a random UUID as fallback, and is returned
 * from the cache on later calls.
 */
package com.q360.fastconnect.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.q360.voice.base.common.utils.Md5Utils2;

import java.lang.reflect.Method;
import java.util.UUID;

public class DeviceInfo {

    public static String getDeviceInfo() {

        StringBuilder builder = new StringBuilder();

        builder.append("Product: ").append(Build.PRODUCT);
        builder.append(", CPU_ABI: ").append(Build.CPU_ABI);
        builder.append(", TAGS: ").append(Build.TAGS);
        // VERSION_CODES.BASE is a fixed constant, the same on every device; the running version is
        // in SDK_INT below.
        builder.append(", VERSION_CODES.BASE: ").append(Build.VERSION_CODES.BASE);
        builder.append(", MODEL: ").append(Build.MODEL);
        builder.append(", SDK: ").append(Build.VERSION.SDK_INT);
        builder.append(", VERSION.RELEASE: ").append(Build.VERSION.RELEASE);
        builder.append(", DEVICE: ").append(Build.DEVICE);
        builder.append(", DISPLAY: ").append(Build.DISPLAY);
        builder.append(", BRAND: ").append(Build.BRAND);
        builder.append(", BOARD: ").append(Build.BOARD);
        builder.append(", FINGERPRINT: ").append(Build.FINGERPRINT);
        builder.append(", ID: ").append(Build.ID);
        builder.append(", MANUFACTURER: ").append(Build.MANUFACTURER);
        builder.append(", USER: ").append(Build.USER);
        return builder.toString();
    }

    public static String getDeviceM2(Context context) {
        SharedPreferences sp = context.getSharedPreferences("82CFE0C35829BE9D67E08925EC816654",
                Context.MODE_PRIVATE);
        // A non-empty cached value returns at once, so the identifier stays the same across calls
        // until app data is cleared, even if the Android ID or serial changes.
        String deviceM2 = sp.getString("item1", "");
        if (!TextUtils.isEmpty(deviceM2)) {
            return deviceM2;
        }
        String androidID = getAndroidId(context);
        String deviceSerial = getDeviceSerial();
        StringBuffer buffer = new StringBuffer();
        // Either part can be empty or null, and empty parts add nothing. If both are empty, a
        // random dash-free UUID is hashed instead, so that identifier is random but persisted.
        if (androidID != null) buffer.append(androidID);
        if (deviceSerial != null) buffer.append(deviceSerial);
        if (buffer.length() == 0) {
            String uuid = UUID.randomUUID().toString().replace("-", "");
            buffer.append(uuid);
        }
        deviceM2 = Md5Utils2.md5(buffer.toString());
        // commit writes synchronously, so the value is stored before it is returned and later
        // calls read it back.
        sp.edit().putString("item1", deviceM2).commit();
        return deviceM2;
    }

    public static String getAndroidId(Context context) {
        String androidID = "";
        try {
            // Any Throwable from the lookup is swallowed, leaving the empty string as the result.
            androidID = Settings.System.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Throwable ignored) {
        }
        return androidID;
    }

    public static String getDeviceSerial() {
        String serial = "";
        try {
            // SystemProperties is reached by reflection because it is not in the public SDK. Its
            // get method is static, so the receiver passed to invoke is ignored. Any failure
            // leaves the empty string.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception e) {
        }
        return serial;
    }

}
