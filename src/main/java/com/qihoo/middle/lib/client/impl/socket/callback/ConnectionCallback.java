package com.qihoo.middle.lib.client.impl.socket.callback;

import com.qihoo.middle.lib.SocketClient;

/**
 * Events of one connection; the same events SocketClient hands to its listener.
 */
public interface ConnectionCallback extends SocketClient.Listener {
}
