package com.qihoo.mqtt.internal.client.mqtt.core.errors;

/**
 * A client request that could not be made (no connection, or refused by the MQTT client).
 */
public class ClientException extends Exception {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
