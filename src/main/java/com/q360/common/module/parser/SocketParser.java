/*
 * Common contract for turning raw socket response bytes into a DeviceResult.
 */
package com.q360.common.module.parser;

import com.q360.common.module.socket.DeviceResult;

public interface SocketParser {
    DeviceResult parse(byte[] data);

    void setSkipHeader(boolean flag);

    void logWriteResponse(String data);
}
