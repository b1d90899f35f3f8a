package com.qihoo.middle.lib.client.impl.socket.connection;

/**
 * How a connection behaves when it drops. This one does not reconnect by itself: the owner of the
 * client decides whether to connect again.
 */
public class ConnectionPolicy {
}
