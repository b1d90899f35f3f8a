package com.qihoo.middle.lib.listener.disconnect;

/**
 * A response received over a connection: its status code and body.
 */
public class NetworkResponse {
    public int code;
    public byte[] body;
}
