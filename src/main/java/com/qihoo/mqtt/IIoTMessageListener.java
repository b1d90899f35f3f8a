/*
 * Nine callbacks cover connect success and failure, connection loss, disconnect, delivery,
 * arriving messages, subscribe outcomes and unsubscribe; topics and payloads arrive as strings,
 * and failures carry a Throwable or text.
 */
package com.qihoo.mqtt;

/**
 * Events of IoTMqttManager, delivered on the main thread.
 */
public interface IIoTMessageListener {
    void onConnectFail(Throwable throwable);

    void onConnectComplete(boolean reconnect, String serverUri);

    void onConnectLost(String msg);

    void onDisconnect(boolean success, Throwable throwable);

    void onDeliveryComplete(String topic, String msgId);

    void onMessageArrived(String topic, String msg);

    void onSubscribeSucc(boolean reconnect, String topic, int qos);

    void onSubscribeFail(boolean reconnect, String topic, int qos, String msg);

    void onUnsubscribe(boolean succ, String[] topics, String msg);
}
