package com.qihoo.mqtt.util;

import android.content.Context;
import android.os.Build;

import com.qihoo.mqtt.MqttSettings;

import org.json.JSONObject;

import java.net.URLEncoder;

public class CommonUtils {

    /**
     * The client's description for the dispatcher: platform, OS version, model, package and client
     * version, as URL-encoded JSON.
     */
    public static String getCommonParameters(Context context) {
        try {
            JSONObject common = new JSONObject();
            common.put("os", "android");
            common.put("osv", Build.VERSION.RELEASE);
            common.put("model", Build.MODEL);
            common.put("pkg", context.getPackageName());
            common.put("ver", MqttSettings.getVersion());
            return URLEncoder.encode(common.toString(), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
