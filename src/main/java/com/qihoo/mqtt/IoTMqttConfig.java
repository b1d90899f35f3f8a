package com.qihoo.mqtt;

/**
 * Front end over MqttSettings; the values are static and shared by every caller in the process.
 */
public class IoTMqttConfig {
    public int getMqttNetProtocol() {
        return MqttSettings.getMqttNetProtocol();
    }

    /**
     * 0 makes the dispatcher request use appRole 3; any other value uses appRole 4.
     */
    public static void setMqttNetProtocol(int netProtocol) {
        MqttSettings.setMqttNetProtocol(netProtocol);
    }

    /**
     * 设置自动重连
     *
     * @param autoReConnect true 自动重连 ；false：不自动重连
     */
    public static void setAutomaticReconnect(boolean autoReConnect) {
        MqttSettings.setAutomaticReconnect(autoReConnect);
    }

    /**
     * 获取版本号
     */
    public static String getVersion() {
        return MqttSettings.getVersion();
    }

    /**
     * 设置调度域名
     */
    public static void setDispatcherDomain(String domain) {
        MqttSettings.setDispatcherDomain(domain);
    }

    /**
     * 设置Https
     *
     * @param enable https 开关
     */
    public static void toggleHttps(boolean enable) {
        // Also switches the dispatcher port: 443 for https, 80 for http.
        MqttSettings.toggleHttps(enable);
    }

    /**
     * 获取自动重连状态
     *
     * @return 自动重连状态 true 或者false
     */
    public static boolean isAutomaticReconnect() {
        return MqttSettings.isAutomaticReconnect();
    }

    /**
     * 设置Mqtt的根证书
     *
     * @param path 证书路径
     */
    public static void setRootCrt(String path) {
        MqttSettings.setRootCrt(path);
    }

    /**
     * 设置心跳间隔时间 默认是60s
     *
     * @param time 心跳时间 负数不匹配
     */
    public static void setKeepAliveInterval(int time) {
        // Negative values are ignored and keep the previous interval; 0 is accepted.
        if (time >= 0) {
            MqttSettings.setKeepAliveInterval(time);
        }
    }

    /**
     * 获取在设置间隔时间
     *
     * @return 默认是值60s
     */
    public static int getKeepAliveInterval() {
        return MqttSettings.getKeepAliveInterval();
    }

}
