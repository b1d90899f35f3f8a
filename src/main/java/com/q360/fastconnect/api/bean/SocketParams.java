package com.q360.fastconnect.api.bean;

/**
 * Where the device's pairing socket listens.
 */
public class SocketParams {
    public String ip;
    public int port;
}
