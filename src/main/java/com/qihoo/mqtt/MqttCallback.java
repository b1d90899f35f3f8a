package com.qihoo.mqtt;

/**
 * Raw client events; IoTMqttManager implements it and relays them to IIoTMessageListener on the
 * main thread.
 */
public interface MqttCallback {
    /**
     * Called when the connection to the server has been lost.
     */
    void onConnectLost(Throwable throwable);

    /**
     * Called when a message has been delivered.
     */
    void onDeliveryComplete(String topic, String message);

    /**
     * Called when a message arrives from the server that matches any subscription made by the
     * client
     */
    void onMessageArrived(String topic, String message) throws Exception;

    /**
     * Called when a connection has been completed
     *
     * @param reconnect    是否是自动重连，false 首次链接;true 自动重连
     * @param serverURI 服务器地址
     */
    void onConnectComplete(boolean reconnect, String serverURI) throws Exception;

    /**
     * qos[i] belongs to topic[i]; IoTMqttManager treats a value outside 0..2 as a failed
     * subscription.
     */
    void onSubscribe(boolean succ, String[] topic, int[] qos, Throwable throwable);

    void onUnsubscribe(boolean succ, String[] topic, Throwable throwable);

    /**
     * msgId holds the topic when IoTMqttManager reports a local publish failure.
     */
    void onPublish(boolean succ, String msgId, Throwable throwable);

    void onConnect(boolean success, Throwable throwable);

    void onDisconnect(boolean success, Throwable throwable);
}
