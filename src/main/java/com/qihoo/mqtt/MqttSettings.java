/*
 * Process-wide MQTT settings held in static fields and accessed without locking: identity values
 * written by IoTMqttManager.connect, connection options set through IoTMqttConfig, and the server
 * list chosen after dispatch. buildUrl assembles the dispatcher request URL from scheme, domain,
 * port, app key and protocol, and the first server URI decides whether SSL is used. Values live
 * only in memory.
 */
package com.qihoo.mqtt;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.mqtt.util.CommonUtils;

public class MqttSettings {

    private static             String appKey;

    private static             String username = "";

    //客户端ID
    private static             String clientId;

    private static       String deviceKey;

    //客户端属性
    private static int keepAliveInterval = 60;  //默认60s，MQTT会话保持的时间间隔(单位是秒)
    /**
     * 0 selects appRole 3 in buildUrl; any other value, including the default 1, selects 4.
     */
    private static int mqttNetProtocol = 1;

    //公共设置
    private static String version = "1.0.6"; //Mqtt版本号

    //SSL相关配置
    private static String rootCrt = "";      //Mqtt根证书名称(用于ssl证书)
    private static boolean enabled = true;

    /**
     * scheme and port change together only through toggleHttps: https with 443 or http with 80.
     */
    private static String scheme = "https"; // https , http
    private static String port = "443"; // 80, 443
    private static String dispatcherDomain = "dispatcher.iot.example";
    private static String path = "";
    private static String[] serverUris; //调度后实际的服务器地址

    private static boolean automaticReconnect = true;//打开自动重连

    public static void setServerUris(String[] ipUris) {
        // A null or empty array is ignored and the previous list kept; the array is stored as
        // given, not copied.
        if (ipUris == null || ipUris.length <= 0) return;
        serverUris = ipUris;
    }

    public static String[] getServerUris() {
        return serverUris;
    }

    public static String getClientId() {
        return clientId;
    }

    public static boolean isSslServer() {
        if (!TextUtils.isEmpty(getPrimaryServerUri())) {
            if (getPrimaryServerUri().startsWith("ssl://")) {
                return true;
            } else if (getPrimaryServerUri().startsWith("wss://")) {
                return true;
            }
        }
        return false;
    }

    public static int getKeepAliveInterval() {
        return keepAliveInterval;
    }

    public static void setRootCrt(String crt) {
        rootCrt = crt;
    }

    public static int getMqttNetProtocol() {
        return mqttNetProtocol;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getUsername() {
        return username;
    }

    public static String getRootCrt() {
        return rootCrt;
    }

    public static String getVersion() {
        return version;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static String getDeviceKey() {
        return deviceKey;
    }

    public static boolean isAutomaticReconnect() {
        return automaticReconnect;
    }

    public static void setClientId(String clientId) {
        MqttSettings.clientId = clientId;
    }

    public static void setAppKey(final String appKey) {
        MqttSettings.appKey = appKey;
    }

    public static void setUsername(final String username) {
        MqttSettings.username = username;
    }

    public static void setDeviceKey(String deviceKey) {
        MqttSettings.deviceKey = deviceKey;
    }

    public static void setKeepAliveInterval(int keepAliveInterval) {
        MqttSettings.keepAliveInterval = keepAliveInterval;
    }

    public static void setMqttNetProtocol(int mqttNetProtocol) {
        MqttSettings.mqttNetProtocol = mqttNetProtocol;
    }

    public static void setAutomaticReconnect(boolean enable) {
        MqttSettings.automaticReconnect = enable;
    }

    public static void setDispatcherDomain(String dispatcherDomain) {
        MqttSettings.dispatcherDomain = dispatcherDomain;
    }

    public static void toggleHttps(boolean isHttps) {
        if (isHttps) {
            scheme = "https";
            port = "443";
        } else {
            scheme = "http";
            port = "80";
        }
    }

    public static String buildUrl(Context context) {
        String url = scheme + "://" + dispatcherDomain + ":" + port + path;
        int appRole = (mqttNetProtocol == 0 ? 3 : 4);
        url += "?appkey=" + getAppKey() + "&appRole=" + appRole;
        url += "&common=" + CommonUtils.getCommonParameters(context.getApplicationContext());
        return url;
    }

    /**
     * 返回首个调度地址（用于判断是否使用ssl）
     */
    public static String getPrimaryServerUri() {
        // Null when setServerUris has never received a non-empty array.
        String[] serverUris = getServerUris();
        if (serverUris != null && serverUris.length > 0) {
            return serverUris[0];
        }
        return null;
    }

}
