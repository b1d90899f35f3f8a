package com.qihoo.mqtt;

/**
 * A topic that IoTMqttManager subscribed to, kept to subscribe again after a reconnect.
 */
public class TopicSubscription {
    public String topic;
    public int qos;
    public String sign;
    public String reqId;

    public TopicSubscription(String topic, int qos, String sign, String reqId) {
        this.topic = topic;
        this.qos = qos;
        this.sign = sign;
        this.reqId = reqId;
    }
}
