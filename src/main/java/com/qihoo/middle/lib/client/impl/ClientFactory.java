package com.qihoo.middle.lib.client.impl;

import com.qihoo.middle.lib.client.impl.socket.Endpoint;
import com.qihoo.middle.lib.client.impl.socket.connection.Connection;

public class ClientFactory {

    /**
     * A new, not yet connected connection to the endpoint.
     */
    public static Connection open(Endpoint endpoint) {
        return new Connection(endpoint);
    }
}
