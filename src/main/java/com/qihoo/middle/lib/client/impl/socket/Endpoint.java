/*
 * An immutable host and port. toString gives the form that Connection hands to every callback as
 * the url.
 */
package com.qihoo.middle.lib.client.impl.socket;

/**
 * The host and port a connection talks to.
 */
public class Endpoint {

    private final String host;
    private final int port;

    public Endpoint(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return "tcp://" + host + ":" + port;
    }
}
